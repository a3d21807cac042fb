/*
 * A ViewGroup that turns each ListAdapter item into a child tag and places the tags in rows that
 * wrap, with optional single or multi checking. setAdapter registers a DataSetObserver, so a data
 * change rebuilds all children through reloadData, which also resets the checked set and attaches
 * click listeners for the current check mode. Taps go to onTagClick, which updates
 * mCheckedTagArray and each child's selected state together and reports the checked positions.
 * onMeasure and onLayout start a new row with the same test: when the next tag would pass the
 * inner width.
 */
package com.talnemex.zhengcaijia.user.views.flow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays out the views of a ListAdapter left to right in rows that wrap at the layout's width. In
 * single or multi check mode a tap checks/unchecks a tag (View.setSelected) and the
 * OnTagSelectListener gets every checked position.
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter mAdapter;
    /**
     * A data change from the adapter rebuilds every tag, so checks made by taps are dropped and
     * read again from the adapter.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };
    private OnTagSelectListener mOnTagSelectListener;
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Checked flags by adapter position; a position never put reads as false.
     */
    private final SparseBooleanArray mCheckedTagArray = new SparseBooleanArray();

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * FLOW_TAG_CHECKED_NONE (default), _SINGLE or _MULTI; takes effect when the tags are next built
     * (setAdapter or a data change).
     */
    public void setTagCheckedMode(int tagMode) {
        mTagCheckMode = tagMode;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        mOnTagSelectListener = onTagSelectListener;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter first, so its changes no longer rebuild this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        reloadData();
    }

    /**
     * Rebuilds the tag views; the initial check state comes from an adapter that implements
     * OnInitSelectedPosition (in single mode only its first selected position counts).
     */
    private void reloadData() {
        removeAllViews();
        mCheckedTagArray.clear();
        if (mAdapter == null) {
            return;
        }
        boolean singleSet = false;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // convertView is null on every call, so no old tag view is handed back for reuse.
            final View child = mAdapter.getView(i, null, this);
            addView(child);
            if (mAdapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) mAdapter).isSelectedPosition(i)) {
                if (mTagCheckMode == FLOW_TAG_CHECKED_MULTI
                        || (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE && !singleSet)) {
                    mCheckedTagArray.put(i, true);
                    child.setSelected(true);
                    // singleSet becomes true after the first pre-selected tag, so in single mode
                    // with 1 and 3 pre-selected only 1 is checked.
                    singleSet = true;
                }
            }
            // Without a check mode the tags stay unclickable, so a tap reaches the row around them.
            if (mTagCheckMode != FLOW_TAG_CHECKED_NONE) {
                // The final copy of i gives each listener its own position.
                child.setOnClickListener(v -> onTagClick(child, position));
            }
        }
    }

    private void onTagClick(View child, int position) {
        if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            // Tapping the already checked tag in single mode unchecks it and reports an empty
            // list.
            if (mCheckedTagArray.get(position)) {
                mCheckedTagArray.put(position, false);
                child.setSelected(false);
                if (mOnTagSelectListener != null) {
                    mOnTagSelectListener.onItemSelect(this, new ArrayList<>());
                }
                return;
            }
            // Clears every child before checking the tapped one, so at most one stays checked.
            for (int k = 0; k < getChildCount(); k++) {
                mCheckedTagArray.put(k, false);
                getChildAt(k).setSelected(false);
            }
            mCheckedTagArray.put(position, true);
            child.setSelected(true);
            if (mOnTagSelectListener != null) {
                mOnTagSelectListener.onItemSelect(this, new ArrayList<>(Collections.singletonList(position)));
            }
        } else if (mTagCheckMode == FLOW_TAG_CHECKED_MULTI) {
            // Multi mode flips the tapped tag and reports all checked positions in ascending
            // order: with 0 and 2 checked, tapping 1 reports [0, 1, 2].
            boolean checked = !mCheckedTagArray.get(position);
            mCheckedTagArray.put(position, checked);
            child.setSelected(checked);
            if (mOnTagSelectListener != null) {
                List<Integer> selected = new ArrayList<>();
                for (int k = 0; k < getChildCount(); k++) {
                    if (mCheckedTagArray.get(k)) {
                        selected.add(k);
                    }
                }
                mOnTagSelectListener.onItemSelect(this, selected);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With no width limit, every tag fits on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int resultWidth = 0;
        int resultHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // widthUsed is 0, so each tag may take the whole inner width whatever is already on
            // its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 keeps a tag wider than the row on a row of its own instead of leaving
            // an empty row before it. With an inner width of 300 and tags 120, 120 and 100 wide,
            // 240 + 100 > 300, so the third tag starts row two and the height is both row heights
            // plus padding.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                resultWidth = Math.max(resultWidth, lineWidth);
                resultHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is added here, because rows are only closed when a tag overflows.
        resultWidth = Math.max(resultWidth, lineWidth) + getPaddingLeft() + getPaddingRight();
        resultHeight += lineHeight + getPaddingTop() + getPaddingBottom();

        // An EXACTLY spec is used as given; otherwise resolveSize caps the content size at an
        // AT_MOST limit.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(resultWidth, widthMeasureSpec),
                heightMode == MeasureSpec.EXACTLY ? heightSize : resolveSize(resultHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Inner right edge in this view's own coordinates, since children are placed relative to
        // this layout.
        int maxRight = r - l - getPaddingRight();
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (childLeft > getPaddingLeft() && childLeft + childWidth > maxRight) {
                childLeft = getPaddingLeft();
                childTop += lineHeight;
                lineHeight = 0;
            }
            // Margins shift the child within its slot; the slot width includes both margins, so
            // the next tag starts after the right margin.
            int left = childLeft + lp.leftMargin;
            int top = childTop + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            childLeft += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * Together with checkLayoutParams, these give every child MarginLayoutParams, which onMeasure
     * and onLayout cast to without checking.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
