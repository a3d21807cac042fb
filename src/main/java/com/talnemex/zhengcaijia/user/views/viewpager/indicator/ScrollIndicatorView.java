/*
 * Shows a horizontally scrolling row of tabs built from an IndicatorAdapter and follows the pager
 * through mPosition and mOffset. From those two values alone it restyles the tabs, places the
 * scroll bar and centres the row. A tap records the selection, tells the OnItemSelectedListener
 * and leaves all movement to the onPageScrolled calls that follow. A jump without animation sets
 * the position and offset directly. The bar is not a child view: TabContainer measures, lays out
 * and draws it on each draw pass.
 */
package com.talnemex.zhengcaijia.user.views.viewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.talnemex.zhengcaijia.user.views.viewpager.indicator.slidebar.ScrollBar;

/**
 * Indicator whose tabs sit in one horizontally scrolling row; the selected tab is kept in the
 * middle of the row and the scroll bar is drawn against it.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final TabContainer mTabs;
    private IndicatorAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectListener;
    private OnTransitionListener mOnTransitionListener;
    private ScrollBar mScrollBar;
    /**
     * Last chosen tab; it is read only as preSelect for the click listener.
     */
    private int mSelected = 0;
    /**
     * Pager position and offset the scroll bar and the tab colours follow.
     */
    private int mPosition = 0;
    private float mOffset = 0f;
    /**
     * Set when a jump comes before layout, while the tabs still have no positions to centre on;
     * onLayout clears it and scrolls.
     */
    private boolean mScrollPending = false;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new TabContainer(context);
        // The container wraps its content in width, so it can grow wider than this view and
        // scroll. It fills the height so the bar can be placed against the full row.
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        mAdapter = adapter;
        // Drops the old tabs. Each tab is requested with a null convertView, so no view is reused.
        mTabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getView(i, null, mTabs);
            tab.setOnClickListener(v -> {
                // Read before setCurrentItem overwrites mSelected.
                int preSelect = mSelected;
                // With anim true this only records the selection. The bar moves when the pager,
                // turned by the listener (IndicatorViewPager's), reports its scrolling.
                setCurrentItem(position, true);
                if (mOnItemSelectListener != null) {
                    mOnItemSelectListener.onItemSelected(v, position, preSelect);
                }
            });
            mTabs.addView(tab);
        }
        // Starts on the first tab; with no tabs, the range check in setCurrentItem turns this into
        // a no-op.
        setCurrentItem(0, false);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mOnItemSelectListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        // Out-of-range items, and any call before setAdapter, are ignored and leave the selection
        // unchanged.
        if (mAdapter == null || item < 0 || item >= mAdapter.getCount()) {
            return;
        }
        mSelected = item;
        if (anim) {
            // The pager is turning to item: its onPageScrolled calls move the bar there.
            return;
        }
        mPosition = item;
        mOffset = 0f;
        updateTabs();
        // A tab's getLeft and getWidth hold only after layout, and a pending layout could still
        // move the tabs.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested()) {
            scrollToPosition();
        } else {
            mScrollPending = true;
        }
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        mTabs.invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        mOnTransitionListener = listener;
        updateTabs();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        if (mScrollBar != null) {
            mScrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        updateTabs();
        // Example: position 1 with offset 0.5 puts both the bar and the row's centre halfway
        // between tabs 1 and 2.
        scrollToPosition();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mScrollPending) {
            mScrollPending = false;
            scrollToPosition();
        }
    }

    /**
     * Gives every tab its share of the selection and redraws the scroll bar.
     */
    private void updateTabs() {
        if (mOnTransitionListener != null) {
            for (int i = 0; i < mTabs.getChildCount(); i++) {
                float percent = 0f;
                // Example: mPosition 1 and mOffset 0.25 give tab 1 a share of 0.75, tab 2 a share
                // of 0.25 and every other tab 0. At rest the offset is 0, so only the selected tab
                // gets 1.
                if (i == mPosition) {
                    percent = 1f - mOffset;
                } else if (i == mPosition + 1) {
                    percent = mOffset;
                }
                mOnTransitionListener.onTransition(mTabs.getChildAt(i), i, percent);
            }
        }
        // Redraws the row so the bar shows at its new place even when no transition listener is
        // set.
        mTabs.invalidate();
    }

    /**
     * Scrolls the row so the (moving) selection sits in the middle; scrollTo keeps it in range.
     */
    private void scrollToPosition() {
        View current = mTabs.getChildAt(mPosition);
        if (current == null) {
            return;
        }
        // Example: tab centres at 150 and 250 with mOffset 0.5 give a centre of 200; in a 300-wide
        // view the row scrolls to x = 50.
        float center = current.getLeft() + current.getWidth() / 2f;
        View next = mTabs.getChildAt(mPosition + 1);
        // At the last tab there is no next child, so the centre stays on the current tab.
        if (next != null && mOffset > 0) {
            center += (next.getLeft() + next.getWidth() / 2f - center) * mOffset;
        }
        scrollTo((int) (center - getWidth() / 2f), 0);
    }

    /**
     * The row of tabs; draws the scroll bar under or over them.
     */
    private class TabContainer extends LinearLayout {

        TabContainer(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // CENTENT_BACKGROUND draws the bar before the children, so the tabs cover it. Every
            // other gravity draws the bar after them, on top.
            boolean background = mScrollBar != null
                    && mScrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
            if (background) {
                drawBar(canvas);
            }
            super.dispatchDraw(canvas);
            if (!background) {
                drawBar(canvas);
            }
        }

        private void drawBar(Canvas canvas) {
            if (mScrollBar == null) {
                return;
            }
            View current = getChildAt(mPosition);
            if (current == null) {
                return;
            }
            float left = current.getLeft();
            float width = current.getWidth();
            View next = getChildAt(mPosition + 1);
            if (next != null && mOffset > 0) {
                // The left edge and the width blend the same way, so the bar stretches or shrinks
                // between neighbouring tabs of different widths.
                left += (next.getLeft() - left) * mOffset;
                width += (next.getWidth() - width) * mOffset;
            }
            int barWidth = mScrollBar.getWidth((int) width);
            int barHeight = mScrollBar.getHeight(getHeight());
            // The bar view has no parent, so it is measured and laid out here on every draw, at
            // the exact size the ScrollBar gives.
            View bar = mScrollBar.getSlideView();
            bar.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
            bar.layout(0, 0, barWidth, barHeight);
            float y;
            switch (mScrollBar.getGravity()) {
                case TOP:
                case TOP_FLOAT:
                    y = 0;
                    break;
                case BOTTOM:
                case BOTTOM_FLOAT:
                    y = getHeight() - barHeight;
                    break;
                // Any other gravity, CENTENT_BACKGROUND included, centres the bar vertically.
                default:
                    y = (getHeight() - barHeight) / 2f;
                    break;
            }
            // Save and restore keep the translation from reaching anything drawn after the bar.
            int saveCount = canvas.save();
            // Centres the bar horizontally in the blended tab span; a bar as wide as the tab
            // starts right at left.
            canvas.translate(left + (width - barWidth) / 2f, y);
            bar.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
