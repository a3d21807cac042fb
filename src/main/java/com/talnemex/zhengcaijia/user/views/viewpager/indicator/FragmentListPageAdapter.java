/*
 * Abstract FragmentStatePagerAdapter base that only passes the FragmentManager up; subclasses
 * supply the pages and their count.
 */
package com.talnemex.zhengcaijia.user.views.viewpager.indicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class FragmentListPageAdapter extends FragmentStatePagerAdapter {

    public FragmentListPageAdapter(FragmentManager fm) {
        super(fm);
    }
}
