/*
 * Hosts a search box above a tab pager that holds one CounselFm per product catalog. The search
 * text is trimmed and stored in the static mKey, which every page reads when it fetches. The pages
 * are collected in mCounselFms so a search, a cleared search or a successful user-info update can
 * refresh all of them. Pages are recorded both when the adapter creates them and when they are
 * attached, with a contains check so each page is listed once.
 */
package com.talnemex.zhengwuapp.user.ui.home.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.lazy.LazyFragmentPagerAdapter;
import com.talnemex.zhengwuapp.user.views.viewpager.NoScrollViewPager;
import com.talnemex.zhengwuapp.user.views.viewpager.indicator.Indicator;
import com.talnemex.zhengwuapp.user.views.viewpager.indicator.IndicatorViewPager;
import com.talnemex.zhengwuapp.user.views.viewpager.indicator.slidebar.ColorBar;
import com.talnemex.zhengwuapp.user.views.viewpager.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class CounselFragment extends UserInfoBasedFragment implements LazyFragmentPagerAdapter.Laziable {

    @BindView(R.id.question_search)
    EditText mEditText;

    @BindView(R.id.tab)
    Indicator mIndicator;
    @BindView(R.id.view_pager)
    NoScrollViewPager mPager;
    private IndicatorViewPager mIndicatorViewPager;
    /**
     * Fragment equality is identity, so the contains checks compare instances.
     */
    private List<CounselFm> mCounselFms = new ArrayList<>();
    /**
     * mKey is static, so it is shared by every CounselFm and survives across instances of this
     * fragment until it is changed or cleared.
     */
    protected static String mKey = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.counsel_fm_layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Pages restored with the screen are attached without getFragmentForPage, so they are
        // recorded here.
        if (!mCounselFms.contains(childFragment)) {
            // The cast requires every child fragment to be a CounselFm. Any other child type would
            // throw ClassCastException.
            mCounselFms.add((CounselFm) childFragment);
        }
    }

    @Override
    public void onUserInfoUpdated(boolean isSuccess, int actionType) {
        // Pages are refreshed only when the update succeeded.
        if (isSuccess && mCounselFms.size() > 0) {
            for (int i = 0; i < mCounselFms.size(); i++) {
                mCounselFms.get(i).refreshData();
            }
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.theme_bg), 0);
        // The search action hides the keyboard, stores the trimmed text as the keyword and
        // refreshes every page. Returning false leaves the action unhandled here.
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                LecoUtil.hideInput(getActivity(), v);
                mEditText.setCursorVisible(false);
                mKey = mEditText.getText().toString().trim();
                if (mCounselFms.size() > 0) {
                    for (int i = 0; i < mCounselFms.size(); i++) {
                        mCounselFms.get(i).refreshData();
                    }
                }
            }
            return false;
        });
        mIndicator.setScrollBar(new ColorBar(getActivity(), R.color.theme_bg, 5));

        int selectColorId = R.color.theme_bg;
        int unSelectColorId = R.color.colorPrimary;

        mIndicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(getActivity(), selectColorId, unSelectColorId));
        mIndicatorViewPager = new IndicatorViewPager(mIndicator, mPager);
        mIndicatorViewPager.setAdapter(new
                MyAdapter(getChildFragmentManager()));
        // The pager is allowed to change pages by swiping.
        mPager.setCanScroll(true);
    }

    @OnTouch(R.id.question_search)
    boolean onTouchEt(View view, MotionEvent event) {
        // The cursor appears when a touch starts. Returning false lets the EditText handle the
        // touch as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mEditText.setCursorVisible(true);
        }
        return false;
    }

    @OnClick(R.id.question_search_close)
    void clearSearch() {
        // The keyword is always cleared; tabs reload when the box held text or a keyword was set.
        boolean hadKey = !TextUtils.isEmpty(mKey);
        mKey = "";
        if (!TextUtils.isEmpty(mEditText.getText().toString().trim()) || hadKey) {
            LecoUtil.hideInput(getActivity(), mEditText);
            mEditText.setText("");
            mEditText.setCursorVisible(false);
            if (mCounselFms.size() > 0) {
                for (int i = 0; i < mCounselFms.size(); i++) {
                    mCounselFms.get(i).refreshData();
                }
            }
        }
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        /**
         * tabNames and catalogs are parallel by index. Tab i sends catalogs[i], so both arrays
         * must stay the same length because getCount uses only tabNames.
         */
        private String[] tabNames = {"笔记本", "台式机", "打印机", "扫描仪", "投影仪", "多功能一体机", "传真机", "碎纸机", "空调", "综合"};
        private String[] catalogs = {"notebook", "pc", "printer", "scanner", "projector", "mfp", "fax", "shredder", "ac", "other"};
        private LayoutInflater inflater;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed when the adapter is
            // notified.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A passed-in convertView is reused as the tab's TextView, and a new one is inflated
            // only when none is given.
            TextView textView = (TextView) convertView;
            if (convertView == null) {
                textView = (TextView) inflater.inflate(R.layout.psts_tab, container, false);
            }
            textView.setText(tabNames[position]);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each call builds a new page with its catalog argument and records it. The later
            // onAttachFragment call then finds it already listed.
            CounselFm mCounselFm = new CounselFm();
            Bundle bundle = new Bundle();
            bundle.putString("catalog", catalogs[position]);
            mCounselFm.setArguments(bundle);
            if (!mCounselFms.contains(mCounselFm)) {
                mCounselFms.add(mCounselFm);
            }
            return mCounselFm;
        }
    }
}
