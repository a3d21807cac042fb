package com.talnemex.zhengcaijia.user.views.viewpager.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.talnemex.zhengcaijia.user.views.viewpager.indicator.slidebar.ScrollBar;

/**
 * A row of tabs with a scroll bar under the selected one. IndicatorViewPager joins it to a
 * ViewPager.
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    /**
     * Selects a tab without calling the OnItemSelectedListener; with anim the bar moves along with
     * the following onPageScrolled calls, without it the bar jumps there at once.
     */
    void setCurrentItem(int item, boolean anim);

    void setScrollBar(ScrollBar scrollBar);

    void setOnTransitionListener(OnTransitionListener listener);

    /**
     * Follows the pager while it moves between position and position + 1.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Called when the user taps a tab.
     */
    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /**
     * Restyles a tab view; selectPercent is 1 for the selected tab, 0 for the others and in
     * between while the pager moves.
     */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    /**
     * Supplies the tab views.
     */
    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }
}
