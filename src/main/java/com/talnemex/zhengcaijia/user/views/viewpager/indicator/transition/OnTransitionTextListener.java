/*
 * Sets a TextView tab's text colour from its share of the selection: the unselected colour at 0,
 * the selected colour at 1, and a blend of each channel in between. setColorId resolves both
 * colour resources up front and returns the listener so calls can be chained.
 */
package com.talnemex.zhengcaijia.user.views.viewpager.indicator.transition;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.talnemex.zhengcaijia.user.views.viewpager.indicator.Indicator;

/**
 * Colours a TextView tab: the selected colour when selected, the unselected one otherwise, and a
 * blend of the two while the pager moves.
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private int mSelectColor;
    private int mUnSelectColor;

    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        mSelectColor = ContextCompat.getColor(context, selectColorId);
        mUnSelectColor = ContextCompat.getColor(context, unSelectColorId);
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        // Tabs of any other view type keep their colour.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(blend(mUnSelectColor, mSelectColor, selectPercent));
        }
    }

    private static int blend(int from, int to, float percent) {
        // Each channel moves linearly from its value in from to its value in to; a percent within
        // 0..1 keeps it within 0..255. Example: 0xFF000000 to 0xFFFFFFFF at 0.5 gives 127 in each
        // colour channel, 0xFF7F7F7F, because the cast truncates.
        int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * percent);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * percent);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * percent);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * percent);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
