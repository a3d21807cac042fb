/*
 * Feeds a dropdown list in which each row inflates spiner_item_layout and shows String.valueOf of
 * its item in text_tv. A row is coloured theme_bg2 when its position equals the selected index and
 * color_3 otherwise. The list and the selection are private and change only through refreshData,
 * which then redraws the list.
 */
package com.talnemex.zhengcaijia.user.views.pop;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.zhengcaijia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of a SpinnerPop: one text row per item (its toString), the selected row coloured.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private Context mContext;
    private List<T> mObjects = new ArrayList<>();
    private int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(List<T> objects, int selIndex) {
        // Stores the caller's list itself, not a copy; a null list would make getCount throw.
        mObjects = objects;
        // A selIndex outside 0..size-1, such as -1, leaves every row in color_3.
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list hands in no recycled row. The text and colour below are set
        // again on every call, so a reused row never keeps an old item's look.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.text_tv);
        textView.setText(String.valueOf(getItem(position)));
        textView.setTextColor(ContextCompat.getColor(mContext,
                position == mSelectItem ? R.color.theme_bg2 : R.color.color_3));
        return convertView;
    }
}
