/*
 * getItemOffsets reserves a gap of dividerHeight pixels after each item, and onDraw paints a
 * filled rectangle into exactly that gap for every attached child. The gap sits below the item for
 * vertical lists and to its right otherwise.
 */
package com.talnemex.zhengcaijia.user.common.diver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：orientation 为 LinearLayoutManager.VERTICAL 时在每行下方画横线，
 * HORIZONTAL 时在每项右侧画竖线；粗细为像素，颜色为颜色资源 id
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int mOrientation;
    private int mDividerHeight;
    private Paint mPaint;

    /**
     * dividerColor must be a color resource id, resolved once here through ContextCompat.
     * orientation is compared only with VERTICAL, so any other value gives the horizontal layout.
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(context, dividerColor));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The gap goes after every item, the last one included.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached, on-screen children are drawn, so the lines follow the rows as they
        // scroll.
        int childCount = parent.getChildCount();
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            // The line spans the list's width inside its left and right padding.
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The gap starts after the child's bottom margin. Example: bottom 200, margin 8
                // and height 2 give a line from 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(left, top, right, top + mDividerHeight, mPaint);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Mirrors the vertical case along the x axis, spanning the list's height inside
                // its top and bottom padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, top, left + mDividerHeight, bottom, mPaint);
            }
        }
    }
}
