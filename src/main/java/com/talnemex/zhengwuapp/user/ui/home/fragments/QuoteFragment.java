/*
 * Hosts two child list fragments, BidFm and EnquiryFm, in one container and switches between them
 * with the purchase-notice and result-notice tabs, so only one is shown at a time. A search box
 * and three time filters write the static queryStr and timeState, then call refreshData on each
 * child that exists, so both lists are asked to reload after every filter change. onCreateView
 * binds the views, runs initUI, then shows EnquiryFm first. A login tip covers the page while no
 * user is cached and is updated through onUserInfoUpdated.
 */
package com.talnemex.zhengwuapp.user.ui.home.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import com.flyco.roundview.RoundTextView;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.ui.LoginActivity;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.lazy.LazyFragmentPagerAdapter;

/**
 * 采购公告页面
 *
 */
public class QuoteFragment extends UserInfoBasedFragment implements LazyFragmentPagerAdapter.Laziable {
    /**
     * Static, so one value is shared by every instance of this class and outlives any single
     * fragment; holds the trimmed search text, empty when no search is active.
     */
    protected static String queryStr = "";
    /**
     * Time filter set by the last filter tab clicked: empty for all, "running" for now, "waiting"
     * for start; also static and shared.
     */
    protected static String timeState = "";
    @BindView(R.id.purchase_notice)
    RoundTextView mPurchaseNotice;
    @BindView(R.id.result_notice)
    RoundTextView mResultNotice;
    @BindView(R.id.search_et)
    EditText mSearch;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.line3)
    View line3;
    @BindView(R.id.all)
    TextView mAll;
    @BindView(R.id.start)
    TextView mStart;
    @BindView(R.id.now)
    TextView mNow;
    /**
     * Covers the page while logged out; clicking it opens LoginActivity.
     */
    @BindView(R.id.login_tip)
    View mLoginTip;

    /**
     * Created lazily and kept across tab switches; once added, the child fragment manager holds
     * them, and these fields keep references for show, hide and refresh.
     */
    private BidFm mBidFm;
    private EnquiryFm mEnquiryFm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mUserCache = UserCache.getInstance(getActivity());
        View view = inflater.inflate(R.layout.quote_fm_layout, container, false);
        // Binding must come before initUI, which uses mSearch and mLoginTip; the unbinder is kept
        // in the inherited field.
        mUnbinder = ButterKnife.bind(this, view);
        initUI();
        // EnquiryFm is the tab shown on first display; this call also finds both children again by
        // tag after the fragment is recreated.
        initEnquiryFm();
        return view;
    }

    /**
     * On login the tip is hidden and both lists reload; on logout only the tip is shown again and
     * the lists are left as they are.
     */
    @Override
    public void onUserInfoUpdated(boolean isLogin, int subTabIndex) {
        if (isLogin) {
            mLoginTip.setVisibility(View.GONE);
            if (mBidFm != null)
                mBidFm.refreshData();
            if (mEnquiryFm != null)
                mEnquiryFm.refreshData();
        } else {
            mLoginTip.setVisibility(View.VISIBLE);
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.theme_bg), 0);
        // Only the search action key runs a query; other editor actions pass through untouched.
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    LecoUtil.hideInput(getActivity(), textView);
                    mSearch.setCursorVisible(false);
                    // Example: typing "  road  " stores "road". The value is set before the
                    // refresh calls, so it is already updated when the children are told to
                    // reload.
                    queryStr = mSearch.getText().toString().trim();
                    MLog.e("queryStr  = " + queryStr);
                    if (mBidFm != null)
                        mBidFm.refreshData();
                    if (mEnquiryFm != null)
                        mEnquiryFm.refreshData();
                }
                // Returning false also leaves the action to the editor's default handling.
                return false;
            }
        });
        // The initial tip state comes from the static cached user; later changes arrive through
        // onUserInfoUpdated.
        if (UserCache.mUser != null) {
            mLoginTip.setVisibility(View.GONE);
        } else {
            mLoginTip.setVisibility(View.VISIBLE);
        }
        mLoginTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //登录注册
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Shows BidFm, adding it under tag "bidFm" on first use. Add, hide and show run in one
     * transaction, and because show comes after hideFragment, BidFm ends up visible and the other
     * child hidden.
     */
    private void initBidFm() {
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        if (mBidFm == null) {
            mBidFm = new BidFm();
            transaction.add(R.id.fragment, mBidFm, "bidFm");
        }
        hideFragment(transaction);
        transaction.show(mBidFm);
        transaction.commit();
    }

    /**
     * 结果公告
     */
    private void initEnquiryFm() {
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        if (mEnquiryFm == null) {
            // After the host is recreated, the child manager may still hold fragments added
            // earlier; looking both up by tag reuses them instead of adding a second copy over the
            // same container. initBidFm has no such lookup and relies on this having run first
            // from onCreateView.
            mEnquiryFm = (EnquiryFm) getChildFragmentManager().findFragmentByTag("enquiryFm");
            mBidFm = (BidFm) getChildFragmentManager().findFragmentByTag("bidFm");
        }
        if (mEnquiryFm == null) {
            mEnquiryFm = new EnquiryFm();
            transaction.add(R.id.fragment, mEnquiryFm, "enquiryFm");
        }
        hideFragment(transaction);
        transaction.show(mEnquiryFm);
        transaction.commit();
    }

    /**
     * 隐藏全部的fragment
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mBidFm != null)
            transaction.hide(mBidFm);
        if (mEnquiryFm != null)
            transaction.hide(mEnquiryFm);
    }

    /**
     * Returns false so the EditText still handles the touch itself, such as focus and cursor
     * placement; only ACTION_DOWN brings back the cursor hidden after a search.
     */
    @OnTouch(R.id.search_et)
    boolean onTouchEt(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mSearch.setCursorVisible(true);
        }
        return false;
    }


    /**
     * Bold marks the active tab, here purchase notice, which is backed by BidFm.
     */
    @OnClick(R.id.purchase_notice)
    void notice1() {
        mPurchaseNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mResultNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        initBidFm();
    }

    @OnClick(R.id.result_notice)
    void notice2() {
        mPurchaseNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mResultNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        initEnquiryFm();
    }

    /**
     * Each filter handler sets timeState and gives its own tab the theme color and the other two
     * the plain color. It shows only its own underline (line1, line2 and line3 for all, now and
     * start), then asks both existing lists to reload.
     */
    @OnClick(R.id.all)
    void setmAll() {
        timeState = "";
        mAll.setTextColor(getResources().getColor(R.color.theme_bg));
        mNow.setTextColor(getResources().getColor(R.color.color_6));
        mStart.setTextColor(getResources().getColor(R.color.color_6));
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        if (mBidFm != null)
            mBidFm.refreshData();
        if (mEnquiryFm != null)
            mEnquiryFm.refreshData();
    }

    @OnClick(R.id.now)
    void now() {
        timeState = "running";
        mAll.setTextColor(getResources().getColor(R.color.color_6));
        mNow.setTextColor(getResources().getColor(R.color.theme_bg));
        mStart.setTextColor(getResources().getColor(R.color.color_6));
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.VISIBLE);
        line3.setVisibility(View.GONE);
        if (mBidFm != null)
            mBidFm.refreshData();
        if (mEnquiryFm != null)
            mEnquiryFm.refreshData();
    }

    @OnClick(R.id.start)
    void start() {
        timeState = "waiting";
        mAll.setTextColor(getResources().getColor(R.color.color_6));
        mNow.setTextColor(getResources().getColor(R.color.color_6));
        mStart.setTextColor(getResources().getColor(R.color.theme_bg));
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.VISIBLE);
        if (mBidFm != null)
            mBidFm.refreshData();
        if (mEnquiryFm != null)
            mEnquiryFm.refreshData();
    }


    /**
     * Does nothing when the trimmed text is empty, so input such as "   " stays in the box and
     * nothing reloads; otherwise it clears the box and queryStr and reloads both lists.
     */
    @OnClick(R.id.clear_search)
    void clearSearch() {
        if (!TextUtils.isEmpty(mSearch.getText().toString().trim())) {
            LecoUtil.hideInput(this.getActivity(), mSearch);
            mSearch.setText("");
            mSearch.setCursorVisible(false);
            queryStr = "";
            if (mBidFm != null)
                mBidFm.refreshData();
            if (mEnquiryFm != null)
                mEnquiryFm.refreshData();
        }
    }



}
