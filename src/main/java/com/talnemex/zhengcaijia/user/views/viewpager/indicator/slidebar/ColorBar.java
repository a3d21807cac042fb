package com.talnemex.zhengcaijia.user.views.viewpager.indicator.slidebar;

import android.content.Context;
import android.view.View;

/**
 * A bar of one colour (a colour value, not a resource id), as wide as the tab, at its bottom.
 */
public class ColorBar implements ScrollBar {

    private final View mView;
    private final int mHeight;

    public ColorBar(Context context, int color, int height) {
        mView = new View(context);
        mView.setBackgroundColor(color);
        mHeight = height;
    }

    @Override
    public int getHeight(int height) {
        return mHeight;
    }

    @Override
    public int getWidth(int width) {
        return width;
    }

    @Override
    public View getSlideView() {
        return mView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public Gravity getGravity() {
        return Gravity.BOTTOM;
    }
}
