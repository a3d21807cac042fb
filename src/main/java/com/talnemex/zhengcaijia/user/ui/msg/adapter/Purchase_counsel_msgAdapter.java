/*
 * Binds purchase consultation messages to swipe-to-reveal list rows. The swipe base adapter
 * inflates a row through generateView and fills it through fillValues, which picks a question
 * layout or an answer layout from the message subtype. Row clicks and delete taps are forwarded to
 * an optional ItemClickListener with the bound position. A listener attached once per row view
 * records every opened swipe row in swipeLayouts. A delete can then close all open rows before the
 * item is removed from the shared list and the list is redrawn.
 */
package com.talnemex.zhengcaijia.user.ui.msg.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.model.TMsgPurchase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Purchase_counsel_msgAdapter extends BaseSwipeAdapter {

    /**
     * Optional; when null, clicks do nothing and a delete still removes the row locally.
     */
    private ItemClickListener itemClickListener;
    private Context mContext;
    /**
     * Swipe rows that are open now: added in onOpen, removed in onClose, and emptied by
     * closeOtherItem.
     */
    private List<SwipeLayout> swipeLayouts = new ArrayList<>();
    /**
     * Replaced by the constructor argument, so the adapter and its caller share one list and a
     * delete here shrinks the caller's list too.
     */
    private List<TMsgPurchase> mList = new ArrayList<>();

    public Purchase_counsel_msgAdapter(Context context, List<TMsgPurchase> msgList) {
        this.mContext = context;
        this.mList = msgList;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList != null ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same swipe layout id inside the inflated item layout.
        return R.id.swipe_layout;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        return View.inflate(mContext, R.layout.purchase_counsel_msg_item, null);
    }

    @Override
    public void fillValues(final int position, View view) {
        // A new holder is filled on each bind; it only groups the view lookups and is not stored
        // on the view.
        final ViewHolder holder = new ViewHolder();
        holder.mSwipeLayout = view.findViewById(R.id.swipe_layout);
        holder.item = view.findViewById(R.id.item);
        holder.isRead = view.findViewById(R.id.is_read);
        holder.title = view.findViewById(R.id.title_tv);
        holder.catalog = view.findViewById(R.id.catalog);
        holder.delete = view.findViewById(R.id.delete);
        holder.question_tv = view.findViewById(R.id.question_tv);
        holder.answer_item = view.findViewById(R.id.answer_item);
        holder.answer_unit = view.findViewById(R.id.answer_unit);
        holder.answerTime = view.findViewById(R.id.answerTime);
        holder.answer = view.findViewById(R.id.answer);

        // The unread marker shows only for messages not yet read.
        if (mList.get(position).isRead()) {
            holder.isRead.setVisibility(View.GONE);
        } else {
            holder.isRead.setVisibility(View.VISIBLE);
        }

        holder.title.setText("" + mList.get(position).getTitle());

        // Maps the catalog code to its Chinese label; any code not listed falls through to the
        // "other" label.
        if(mList.get(position).getCatalog().equals("notebook")){
            holder.catalog.setText("笔记本");
        }else if(mList.get(position).getCatalog().equals("pc")){
            holder.catalog.setText("台式机");
        }else if(mList.get(position).getCatalog().equals("printer")){
            holder.catalog.setText("打印机");
        }else if(mList.get(position).getCatalog().equals("scanner")){
            holder.catalog.setText("扫描仪");
        }else if(mList.get(position).getCatalog().equals("projector")){
            holder.catalog.setText("投影仪");
        }else if(mList.get(position).getCatalog().equals("mfp")){
            holder.catalog.setText("多功能一体机");
        }else if(mList.get(position).getCatalog().equals("fax")){
            holder.catalog.setText("传真机");
        }else if(mList.get(position).getCatalog().equals("shredder")){
            holder.catalog.setText("碎纸机");
        }else if(mList.get(position).getCatalog().equals("ac")){
            holder.catalog.setText("空调");
        }else {
            holder.catalog.setText("其他");
        }

        // Subtypes containing NewQuestion show the question text with a red prefix and hide the
        // answer block. All others show the answerer's unit (the anonymous label when it is
        // empty), the answer time and the content.
        if (mList.get(position).getInfo_subtype().contains("NewQuestion")) {
            holder.question_tv.setVisibility(View.VISIBLE);
            holder.question_tv.setText(Html.fromHtml("<font color=\"#FD4F3E\">提问：</font>" + mList.get(position).getContent()));
            holder.answer_item.setVisibility(View.GONE);
        } else {
            holder.question_tv.setVisibility(View.GONE);
            holder.answer_item.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mList.get(position).getUnitName()))
                holder.answer_unit.setText("匿名");
            else
                holder.answer_unit.setText(mList.get(position).getUnitName());
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");

            // getIat must hold epoch milliseconds as a decimal string, or parseLong throws.
            // SimpleDateFormat formats the boxed Long as a date in the default time zone, so a
            // value falling on 5 March 14:07 prints 03-05 14:07 followed by the answer label.
            holder.answerTime.setText(formatter.format(Long.parseLong(mList.get(position).getIat())) + "    回答");
            holder.answer.setText(mList.get(position).getContent());
        }

        // Tapping the surface of an open row closes it.
        holder.mSwipeLayout.setClickToClose(true);

        // Recycled row views keep this tag, so the swipe listener is attached only the first time
        // a given view is bound; without the check, each rebind would add another listener to the
        // same layout.
        if (holder.mSwipeLayout.getTag(R.id.item) == null) {
        holder.mSwipeLayout.setTag(R.id.item, Boolean.TRUE);
        holder.mSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
                swipeLayouts.add(layout);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
                swipeLayouts.remove(layout);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
        }

        // position is captured per bind, so once a recycled view is rebound its listeners refer to
        // the new position.
        holder.item.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        });

        // Order matters here. The listener sees the position before removal, open rows are closed
        // and forgotten, and only then is the item removed from the shared list. The redraw shifts
        // every later position down by one.
        holder.delete.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemDelete(v, position);
            }
            closeOtherItem();
            mList.remove(position);
            notifyDataSetChanged();
        });

    }

    /**
     * Closes every tracked open row, whatever its position, then clears the list so no closed
     * layout stays tracked.
     */
    private void closeOtherItem() {
        ListIterator<SwipeLayout> listIterator = swipeLayouts.listIterator();
        while (listIterator.hasNext()) {
            SwipeLayout s = listIterator.next();
            s.close();
        }
        swipeLayouts.clear();
    }

    class ViewHolder {
        SwipeLayout mSwipeLayout;
        View item;
        ImageView isRead;
        TextView title;
        RoundTextView catalog;
        TextView delete;
        TextView question_tv;
        View answer_item;
        TextView answer_unit, answerTime, answer;
    }

    /**
     * Both callbacks receive the tapped view and the position captured when the row was last
     * bound.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemDelete(View view, int position);
    }
}
