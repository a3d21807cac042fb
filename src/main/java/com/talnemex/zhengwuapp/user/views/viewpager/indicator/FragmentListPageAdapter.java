/*
 * An abstract fragment state pager adapter that only forwards the fragment manager; subclasses
 * supply the pages and the page count.
 */
package com.talnemex.zhengwuapp.user.views.viewpager.indicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class FragmentListPageAdapter extends FragmentStatePagerAdapter {

	public FragmentListPageAdapter(FragmentManager fm) {
		super(fm);
	}
}
