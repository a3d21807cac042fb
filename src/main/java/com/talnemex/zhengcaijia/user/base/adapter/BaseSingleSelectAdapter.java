/*
 * Tracks one selected row as an index. setCurrentSelect stores any value unchecked and redraws, so
 * callers test isSelectDate before reading that row.
 */
package com.talnemex.zhengcaijia.user.base.adapter;

import android.content.Context;

/**
 * 单选列表适配器：mCurrentSelect 为选中位置，-1 表示未选
 */
public abstract class BaseSingleSelectAdapter<T> extends BaseRecyclerAdapter<T> {
    protected int mCurrentSelect = -1;
    public boolean isEnableSelect = true;

    public BaseSingleSelectAdapter(Context context) {
        super(context);
    }

    public int getCurrentSelect() {
        return mCurrentSelect;
    }

    public void setCurrentSelect(int position) {
        mCurrentSelect = position;
        notifyDataSetChanged();
    }

    /**
     * 当前选中位置是否落在数据范围内
     */
    public boolean isSelectDate() {
        // Example: with 3 items, 2 passes, while 3 or -1 fail.
        return mCurrentSelect >= 0 && mCurrentSelect < getItemCount();
    }
}
