/*
 * Backs a swipe-to-delete list of local files, each described by a map with keys fPath, fName,
 * fFileSize and fFilelastmodify. With type 0 each row shows a fixed document icon; with any other
 * type it loads fPath as an image through Glide. Rows that are swiped open are recorded in
 * swipeLayouts so they can all be closed together. Tapping a row's delete button notifies the
 * listener, closes the open rows, deletes the file on disk and, only if that deletion succeeds,
 * removes the entry and redraws.
 */
package com.talnemex.zhengwuapp.user.ui.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.utils.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class MyFileAdapter extends BaseSwipeAdapter {
    /**
     * Rows that are currently swiped open: added in onOpen, removed in onClose, and emptied by
     * closeOtherItem.
     */
    private List<SwipeLayout> swipeLayouts = new ArrayList<>();

    /**
     * Holds the caller's own list reference, so a successful delete also removes the entry from
     * the caller's list.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    private Context mContext;
    private int mType = 0;

    /**
     * A null data list yields zero rows in getCount, but fillValues is never reached for a null
     * list.
     */
    public MyFileAdapter(Context context, List<Map<String, Object>> data, int type) {
        this.mContext = context;
        mList = data;
        this.mType = type;
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ViewHolder {
        SwipeLayout mSwipeLayout;
        TextView delete;
        ImageView mFileImg;
        TextView mFileName;
        TextView mFileSize;
        TextView mFileTime;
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
        return R.id.swipe_layout;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View rootView = View.inflate(mContext, R.layout.file_item, null);
        return rootView;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // A fresh holder is built on every bind; the views are looked up again each time and the
        // holder is not stored on the view.
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.mSwipeLayout = convertView.findViewById(R.id.swipe_layout);
        viewHolder.delete = convertView.findViewById(R.id.delete);
        viewHolder.mFileImg = convertView.findViewById(R.id.file_img);
        viewHolder.mFileName = convertView.findViewById(R.id.file_name);
        viewHolder.mFileSize = convertView.findViewById(R.id.file_size);
        viewHolder.mFileTime = convertView.findViewById(R.id.file_time);

        if(mType ==0){
            viewHolder.mFileImg.setImageResource(R.mipmap.word_df);
        }else{
            Glide.with(mContext)
                    .load(mList.get(position).get("fPath").toString())
                    .placeholder(R.mipmap.photo_df)//图片加载出来前，显示的图片
                    .error(R.mipmap.photo_df)   //图片加载失败后，显示的图片
                    .dontAnimate()
                    .into(viewHolder.mFileImg);
        }
        viewHolder.mFileName.setText(mList.get(position).get("fName").toString());
        viewHolder.mFileSize.setText(mList.get(position).get("fFileSize").toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // fFilelastmodify must be a Date or a Number of epoch milliseconds, the types
        // SimpleDateFormat.format(Object) accepts.
        viewHolder.mFileTime.setText(""+sdf.format(mList.get(position).get("fFilelastmodify")));

        viewHolder.mSwipeLayout.setClickToClose(true);

        // 记录已展开的条目，便于统一关闭（每个行视图只注册一次）
        if (viewHolder.mSwipeLayout.getTag(R.id.delete) == null) {
            // The tag records that this row view already has its listener, so rebinding the same
            // view does not add a second listener that would record the same row twice.
            viewHolder.mSwipeLayout.setTag(R.id.delete, Boolean.TRUE);
            viewHolder.mSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onClose(SwipeLayout layout) {
                    swipeLayouts.remove(layout);
                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int i, int i2) {

                }

                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    swipeLayouts.add(layout);
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float v, float v2) {

                }
            });
        }

        // The click listener is replaced on every bind, so it always uses the position of the
        // latest bind.
        viewHolder.delete.setOnClickListener(view -> {
            if (itemClickListener != null) {
                // The listener is told before the file is deleted, while position still refers to
                // the entry in mList.
                itemClickListener.onItemDelete(view, position);
            }
            closeOtherItem();
            // The entry is removed only if deletion on disk succeeds, but the list is redrawn in
            // either case.
            boolean delete = FileUtil.deleteFile(mList.get(position).get("fPath").toString());
            if(delete) {
                mList.remove(position);
            }
            notifyDataSetChanged();
        });

    }

    private void closeOtherItem() {
        // Closes every row recorded as open, then clears the record so that no stale rows remain
        // in it.
        for (ListIterator<SwipeLayout> slideDeleteListIterator = swipeLayouts.listIterator(); slideDeleteListIterator.hasNext(); ) {
            SwipeLayout swipeLayout = slideDeleteListIterator.next();
            swipeLayout.close();
        }
        swipeLayouts.clear();
    }

    public interface ItemClickListener {
        /**
         * Receives the view and position of the row whose delete button was tapped, before the
         * file is removed.
         */
        void onItemDelete(View view, int position);

        void onItemClick(View view, int position);
    }
}
