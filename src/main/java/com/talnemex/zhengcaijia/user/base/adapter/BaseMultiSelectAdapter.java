/*
 * Keeps the selected positions in insertion order with no duplicates. Adding or removing leaves
 * redrawing to the caller, while clearAllSelect redraws every row itself.
 */
package com.talnemex.zhengcaijia.user.base.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 多选列表适配器：按位置记录选中项，增删选中后由调用方刷新对应行
 */
public abstract class BaseMultiSelectAdapter<T> extends BaseRecyclerAdapter<T> {
    public boolean isSelectedEnable = true;
    private ArrayList<Integer> mMultiSelectPositions = new ArrayList<>();

    public BaseMultiSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the live list, so changes made through it change the selection.
     */
    public ArrayList<Integer> getMultiSelectPositions() {
        return mMultiSelectPositions;
    }

    public boolean isSelected(int position) {
        return mMultiSelectPositions.contains(position);
    }

    public void addSelectPosition(int position) {
        if (!mMultiSelectPositions.contains(position)) {
            mMultiSelectPositions.add(position);
        }
    }

    public void removeSelectPosition(int position) {
        // 按值删除，不是按下标
        mMultiSelectPositions.remove(Integer.valueOf(position));
    }

    public void clearAllSelect() {
        mMultiSelectPositions.clear();
        notifyDataSetChanged();
    }
}
