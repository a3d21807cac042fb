/*
 * Hosts the counsel section: a search box above a tab strip and pager with one CounselFm page per
 * catalog. The search key lives in the static mKey, which every page reads when it builds a
 * request. A search, a clear or a successful user-info update therefore only needs to call
 * refreshData on each page listed in mCounselFms. Pages enter that list both when MyAdapter
 * creates them and when they are attached as child fragments, so restored pages are covered too.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.lazy.LazyFragmentPagerAdapter;
import com.talnemex.zhengcaijia.user.views.viewpager.NoScrollViewPager;
import com.talnemex.zhengcaijia.user.views.viewpager.indicator.Indicator;
import com.talnemex.zhengcaijia.user.views.viewpager.indicator.IndicatorViewPager;
import com.talnemex.zhengcaijia.user.views.viewpager.indicator.slidebar.ColorBar;
import com.talnemex.zhengcaijia.user.views.viewpager.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-咨询Fragment
 */
public class CounselFragment extends UserInfoBasedFragment implements LazyFragmentPagerAdapter.Laziable {
    @BindView(R.id.tab)
    Indicator mIndicator;
    @BindView(R.id.view_pager)
    NoScrollViewPager mPager;
    @BindView(R.id.question_search)
    EditText mEditText;

    /**
     * Shared by every CounselFm page, which read it at request time; "" means no keyword filter.
     */
    protected static String mKey = "";

    private IndicatorViewPager mIndicatorViewPager;
    /**
     * Every page MyAdapter creates or the screen restores is appended here so search, clear and
     * login can refresh them all. Entries are never removed.
     */
    private List<CounselFm> mCounselFms = new ArrayList<>();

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
            // Casts every attached child fragment, so this fragment must hold only CounselFm
            // children. The contains check stops a page that getFragmentForPage already listed
            // from being added twice.
            mCounselFms.add((CounselFm) childFragment);
        }
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        // Only a successful update reloads the pages; a failed one leaves them unchanged.
        if (success) {
            if (mCounselFms.size() > 0) {
                for (int i = 0; i < mCounselFms.size(); i++) {
                    mCounselFms.get(i).refreshData();
                }
            }
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.theme_bg2), 0);

        // Only the keyboard's search action applies the key. Surrounding spaces are trimmed, so "
        // pc " searches "pc". Returning false leaves the event unconsumed.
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

        mIndicator.setScrollBar(new ColorBar(getActivity(),
                ContextCompat.getColor(getActivity(), R.color.theme_bg), 5));
        mIndicator
                .setOnTransitionListener(new OnTransitionTextListener().setColorId(getActivity(),
                        R.color.theme_bg, R.color.colorPrimary));
        mIndicatorViewPager = new IndicatorViewPager(mIndicator, mPager);
        // The child fragment manager is used so that pages are attached to this fragment and reach
        // onAttachFragment.
        mIndicatorViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        mPager.setCanScroll(true);
    }

    @OnClick(R.id.clear_search)
    void clearSearch() {
        // The key is always cleared; the tabs are refreshed when the box held text or a key was set.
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

    @OnTouch(R.id.question_search)
    boolean onTouchEt(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mEditText.setCursorVisible(true);
        }
        // Returning false lets the EditText still handle the touch itself.
        return false;
    }

    // 适配器
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * Parallel arrays: the tab at position i shows tabNames[i] and loads catalogs[i], so both
         * must keep the same length and order.
         */
        private String tabNames[] = {"笔记本", "台式机", "打印机", "扫描仪", "投影仪", "多功能一体机", "传真机", "碎纸机", "空调", "综合"};
        private String catalogs[] = {"notebook", "pc", "printer", "scanner", "projector", "mfp", "fax", "shredder", "ac", "other"};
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
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // The tab layout must have a TextView as its root, since the view is cast without
                // a check.
                convertView = (TextView) inflater.inflate(R.layout.psts_tab, container, false);
            }

            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new page is created on each call, with its catalog taken from the position.
            CounselFm mCounselFm = new CounselFm();
            Bundle bundle = new Bundle();
            bundle.putString("catalog", catalogs[position]);
            mCounselFm.setArguments(bundle);
            if (!mCounselFms.contains(mCounselFm)) {
                mCounselFms.add(mCounselFm);
            }
            return mCounselFm;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed whenever the adapter
            // is notified, so pages are rebuilt rather than reused.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
