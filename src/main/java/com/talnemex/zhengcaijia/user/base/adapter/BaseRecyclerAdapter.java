/*
 * Subclasses supply the view holders and the binding, and read rows through getItemData. Every
 * add, remove or clear changes the list first and then redraws all rows with notifyDataSetChanged.
 */
package com.talnemex.zhengcaijia.user.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 列表适配器基类：持有数据列表，增删清空后刷新列表
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private List<T> mDataList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public T getItemData(int position) {
        return mDataList.get(position);
    }

    /**
     * Returns the live list; edits made through it are not followed by a redraw.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    public void addItem(T item) {
        mDataList.add(item);
        notifyDataSetChanged();
    }

    /**
     * A null list throws NullPointerException.
     */
    public void addItems(List<T> items) {
        mDataList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Removes by index; an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
