/*
 * Wires an Indicator and a ViewPager together in both directions and lets one
 * IndicatorFragmentPagerAdapter feed both. A tab tap calls the pager's setCurrentItem. The pager's
 * page-change callbacks then hand the new selection and every scroll step back to the indicator,
 * which draws its bar from them. setAdapter fills both sides in a fixed order and then brings the
 * tab in line with the pager.
 */
package com.talnemex.zhengcaijia.user.views.viewpager.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Joins an Indicator to a ViewPager: a tapped tab turns the pager, a turned (swiped) page selects
 * its tab, and the scroll bar follows the pager while it moves.
 */
public class IndicatorViewPager {

    private final Indicator mIndicator;
    private final ViewPager mViewPager;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        // A tapped tab's page is shown at once; the bar and tab colours follow the pager's
        // onPageScrolled.
        indicator.setOnItemSelectListener((selectItemView, select, preSelect) ->
                viewPager.setCurrentItem(select, false));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // anim is true so the indicator leaves the bar to the pager's onPageScrolled
                // calls, which follow a swipe to its end, instead of jumping it to the page at
                // once.
                mIndicator.setCurrentItem(position, true);
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        // The indicator's tabs are built before the pager gets its pages, so page callbacks coming
        // from the pager find tabs to act on.
        mIndicator.setAdapter(adapter.mIndicatorAdapter);
        mViewPager.setAdapter(adapter.mPagerAdapter);
        // Runs without animation because no onPageScrolled is on its way to move the bar. This
        // also covers a pager whose current item is not 0.
        mIndicator.setCurrentItem(mViewPager.getCurrentItem(), false);
    }

    /**
     * One adapter for both sides: the tab views and the page fragments.
     */
    public static abstract class IndicatorFragmentPagerAdapter {

        private final FragmentListPageAdapter mPagerAdapter;
        /**
         * Both inner adapters answer getCount from the same abstract method, so the number of tabs
         * always equals the number of pages.
         */
        private final Indicator.IndicatorAdapter mIndicatorAdapter = new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return IndicatorFragmentPagerAdapter.this.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getViewForTab(position, convertView, parent);
            }
        };

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            // Each page's fragment comes from getFragmentForPage. getItemPosition is passed on so
            // that a subclass decides whether existing pages survive a data change.
            mPagerAdapter = new FragmentListPageAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public int getItemPosition(Object object) {
                    return IndicatorFragmentPagerAdapter.this.getItemPosition(object);
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /**
         * POSITION_UNCHANGED keeps every existing page in place on notifyDataSetChanged. A
         * subclass returns POSITION_NONE to have the ViewPager remove and rebuild a page.
         */
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }
}
