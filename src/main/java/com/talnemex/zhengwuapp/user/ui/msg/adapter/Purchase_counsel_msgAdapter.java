/*
 * Binds purchase-consultation messages to swipe-to-delete rows. Each row shows an unread marker, a
 * title, a catalog label and either the question text or an answer block. The swipe base adapter
 * inflates rows through generateView and fills them through fillValues, which runs again each time
 * a row is shown. Open swipe rows are tracked in swipeLayouts, so deleting a row can close all of
 * them first. Clicks and deletions go to an optional ItemClickListener, and a deletion also
 * removes the item from the list the caller passed in, because the adapter keeps that same list
 * object.
 */
package com.talnemex.zhengwuapp.user.ui.msg.adapter;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.model.TMsgPurchase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Purchase_counsel_msgAdapter extends BaseSwipeAdapter {
    private ItemClickListener itemClickListener;
    /**
     * SwipeLayouts that are currently open, added on open and removed on close. closeOtherItem
     * empties it.
     */
    private List<SwipeLayout> swipeLayouts = new ArrayList<>();
    /**
     * The constructor replaces this with the caller's list, so removals here change the caller's
     * list too.
     */
    private List<TMsgPurchase> mList = new ArrayList<>();
    private Context mContext;

    public Purchase_counsel_msgAdapter(Context context, List<TMsgPurchase> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.purchase_counsel_msg_item, null);
        return view;
    }

    class ViewHolder {
        View item;
        SwipeLayout mSwipeLayout;
        ImageView isRead;
        TextView title,answerTime,answer;
        RoundTextView catalog;
        TextView delete;
        TextView question_tv;
        View answer_item;
        TextView answer_unit;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        // A new holder is built on every bind and is not stored on the view, so every lookup
        // repeats each time.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mSwipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_layout);
        viewHolder.item = convertView.findViewById(R.id.item);
        viewHolder.isRead = (ImageView) convertView.findViewById(R.id.is_read);

        viewHolder.title = (TextView) convertView.findViewById(R.id.title_tv);


        viewHolder.catalog = (RoundTextView) convertView.findViewById(R.id.catalog);
        viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);

        viewHolder.question_tv = (TextView) convertView.findViewById(R.id.question_tv);
        viewHolder.answer_item= convertView.findViewById(R.id.answer_item);
        viewHolder.answer_unit= (TextView) convertView.findViewById(R.id.answer_unit);
        viewHolder.answerTime= (TextView) convertView.findViewById(R.id.answerTime);
        viewHolder.answer= (TextView) convertView.findViewById(R.id.answer);

        // The marker is shown for unread items only.
        if (mList.get(position).isRead()) {
            viewHolder.isRead.setVisibility(View.GONE);
        } else {
            viewHolder.isRead.setVisibility(View.VISIBLE);
        }

        viewHolder.title.setText(""+mList.get(position).getTitle());      
        // Maps the catalog code to a display label. For example, printer gives 打印机, and any code
        // not listed, such as an empty one, gives 其他. getCatalog must not return null.
        if (mList.get(position).getCatalog().equals("notebook")) {
            viewHolder.catalog.setText("笔记本");
        } else if (mList.get(position).getCatalog().equals("pc")) {
            viewHolder.catalog.setText("台式机");
        } else if (mList.get(position).getCatalog().equals("printer")) {
            viewHolder.catalog.setText("打印机");
        } else if (mList.get(position).getCatalog().equals("scanner")) {
            viewHolder.catalog.setText("扫描仪");
        } else if (mList.get(position).getCatalog().equals("projector")) {
            viewHolder.catalog.setText("投影仪");
        } else if (mList.get(position).getCatalog().equals("mfp")) {
            viewHolder.catalog.setText("多功能一体机");
        } else if (mList.get(position).getCatalog().equals("fax")) {
            viewHolder.catalog.setText("传真机");
        } else if (mList.get(position).getCatalog().equals("shredder")) {
            viewHolder.catalog.setText("碎纸机");
        } else if (mList.get(position).getCatalog().equals("ac")) {
            viewHolder.catalog.setText("空调");
        } else {
            viewHolder.catalog.setText("其他");
        }
        // A subtype containing NewQuestion shows only the question line, with a red prefix built
        // through Html.fromHtml. Any other subtype shows the answer block instead. The subtype
        // must not be null.
        if(mList.get(position).getInfo_subtype().contains("NewQuestion")){
            viewHolder.question_tv.setVisibility(View.VISIBLE);
            viewHolder.question_tv.setText(Html.fromHtml("<font color=\"#FD4F3E\">提问："+"</font>"+mList.get(position).getContent()));
            viewHolder.answer_item.setVisibility(View.GONE);
        }else{
            viewHolder.question_tv.setVisibility(View.GONE);
            viewHolder.answer_item.setVisibility(View.VISIBLE);
            // An empty or null unit name is shown as 匿名.
            if(TextUtils.isEmpty(mList.get(position).getUnitName())){
                viewHolder.answer_unit.setText("匿名");
            }else{
                viewHolder.answer_unit.setText(mList.get(position).getUnitName());
            }
            // getIat must hold epoch milliseconds as a decimal string, or Long.parseLong throws
            // NumberFormatException. The time is formatted as month-day hour:minute in the
            // device's default time zone, and a suffix is appended.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
            viewHolder.answerTime.setText(simpleDateFormat.format(Long.parseLong(mList.get(position).getIat()))+"    回答");
            viewHolder.answer.setText(mList.get(position).getContent());
        }


        // A tap on an open row closes it.
        viewHolder.mSwipeLayout.setClickToClose(true);
        // Rows are recycled and fillValues runs on each reuse. The Boolean tag marks a SwipeLayout
        // whose listener is already attached, so each layout gets only one listener.
        if (viewHolder.mSwipeLayout.getTag() == null) {
        viewHolder.mSwipeLayout.setTag(Boolean.TRUE);
        viewHolder.mSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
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

        // position is captured at bind time. After a delete, notifyDataSetChanged rebinds the
        // rows, so the captured values match the list again.
        viewHolder.item.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        });

        // The listener is told before the item is removed, so it can still read the item at
        // position. Open rows are then closed and the list is refreshed.
        viewHolder.delete.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemDelete(v, position);
            }
            closeOtherItem();
            mList.remove(position);
            notifyDataSetChanged();
        });

    }


    /**
     * 清理其他Item
     */
    private void closeOtherItem() {
        // Closes every recorded open row, then empties the list whether or not close callbacks
        // have already removed entries.
        ListIterator<SwipeLayout> slideDeleteListIterator = swipeLayouts.listIterator();
        while (slideDeleteListIterator.hasNext()) {
            SwipeLayout swipeLayout = slideDeleteListIterator.next();
            swipeLayout.close();
        }
        swipeLayouts.clear();
    }


    /**
     * Both methods receive the clicked view and the row position captured at bind time.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int postion);
        void onItemDelete(View view, int postion);
    }


}
