/*
 * Keeps a ViewPager from reacting to swipes until setCanScroll(true) is called; page changes
 * through setCurrentItem work either way.
 */
package com.talnemex.zhengcaijia.user.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping is off until setCanScroll(true); setCurrentItem always works.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean mCanScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && skips the pager's own gesture handling while scrolling is off, and returning
        // false leaves the touch to the page's children.
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
