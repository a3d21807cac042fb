/*
 * Backs a swipeable list of local files, each described by a map holding a path under fPath, a
 * name under fName, a size under fFileSize and a modification time under fFilelastmodify. A type
 * of 0 shows a fixed document icon; any other type loads a thumbnail from the file path with
 * Glide. Each row's swipe listener records the rows that are open in swipeLayouts. The delete
 * button closes those rows, deletes the file on disk, removes its entry only when the deletion
 * succeeds, and redraws the list.
 */
package com.talnemex.zhengcaijia.user.ui.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.utils.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class MyFileAdapter extends BaseSwipeAdapter {
    private Context mContext;
    private ItemClickListener itemClickListener;
    /**
     * Rows currently swiped open, added in onOpen, removed in onClose, and emptied by
     * closeOtherItem.
     */
    private List<SwipeLayout> swipeLayouts = new ArrayList<>();
    /**
     * Replaced by the caller's list in the constructor, so deletions here remove entries from that
     * same list object.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    private int mType;//0表示word，1表示photo

    public MyFileAdapter(Context mContext, List<Map<String, Object>> mList, int type) {
        this.mContext = mContext;
        this.mList = mList;
        this.mType = type;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mList != null) {
            return mList.get(position);
        } else {
            return null;
        }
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
        return View.inflate(mContext, R.layout.file_item, null);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // A fresh holder is built on every bind; it only groups the view lookups and is not stored
        // on the view.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mSwipeLayout = convertView.findViewById(R.id.swipe_layout);
        viewHolder.delete = convertView.findViewById(R.id.delete);
        viewHolder.mFileImg = convertView.findViewById(R.id.file_img);
        viewHolder.mFileName = convertView.findViewById(R.id.file_name);
        viewHolder.mFileSize = convertView.findViewById(R.id.file_size);
        viewHolder.mFileTime = convertView.findViewById(R.id.file_time);
        if (mType == 0) {
            viewHolder.mFileImg.setImageResource(R.mipmap.word_df);
        } else {
            Glide.with(mContext).load(mList.get(position).get("fPath").toString()).placeholder(R.mipmap.photo_df).error(R.mipmap.photo_df).dontAnimate().into(viewHolder.mFileImg);
        }
        viewHolder.mFileName.setText(mList.get(position).get("fName").toString());
        viewHolder.mFileSize.setText(mList.get(position).get("fFileSize").toString());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds here; any other
        // value type throws IllegalArgumentException.
        viewHolder.mFileTime.setText(formatter.format(mList.get(position).get("fFilelastmodify")) + "");
        viewHolder.mSwipeLayout.setClickToClose(true);
        // The tag marks a recycled row that already has a listener, so each view gets one swipe
        // listener instead of one more per bind.
        if (viewHolder.mSwipeLayout.getTag(R.id.delete) == null) {
            viewHolder.mSwipeLayout.setTag(R.id.delete, Boolean.TRUE);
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
        // position is captured at bind time, and notifyDataSetChanged after a removal rebinds the
        // rows so later clicks use the shifted positions. The listener is told before the file is
        // deleted; if the deletion fails, the entry stays and the list is redrawn unchanged.
        viewHolder.delete.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemDelete(v, position);
            }
            closeOtherItem();
            /**
             * 删除的文件
             */
            if (FileUtil.deleteFile(mList.get(position).get("fPath").toString())) {
                mList.remove(position);
            }
            notifyDataSetChanged();
        });
    }


    class ViewHolder {
        SwipeLayout mSwipeLayout;
        TextView delete;
        ImageView mFileImg;
        TextView mFileName;
        TextView mFileSize;
        TextView mFileTime;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);

        void onItemDelete(View v, int position);
    }

    //关闭其他已经展开的Item
    private void closeOtherItem() {
        //遍历集合，关闭item
        ListIterator<SwipeLayout> it = swipeLayouts.listIterator();
        while (it.hasNext()) {
            SwipeLayout swipeLayout = it.next();
            swipeLayout.close();
        }
        swipeLayouts.clear();
    }
}
