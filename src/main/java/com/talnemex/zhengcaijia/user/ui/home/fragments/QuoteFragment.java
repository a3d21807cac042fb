/*
 * Hosts a search box, two notice tabs and three time-filter tabs above a container that shows one
 * of two child fragments, EnquiryFm or BidFm. The search text and filter choice are kept in the
 * static fields queryStr and timeState. Each change to them is followed by refreshData() on each
 * child that exists. onCreateView shows EnquiryFm first. Switching tabs adds a child only once and
 * afterwards just hides and shows it, so a child keeps its state. A login tip is shown while no
 * user is cached and hidden after a successful user-info update.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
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

import com.flyco.roundview.RoundTextView;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.lazy.LazyFragmentPagerAdapter;

public class QuoteFragment extends UserInfoBasedFragment implements LazyFragmentPagerAdapter.Laziable {

  @BindView(R.id.purchase_notice)
  RoundTextView mPurchaseNotice;
  @BindView(R.id.result_notice) RoundTextView mResultNotice;
  @BindView(R.id.search_et)
  EditText mSearch;
  @BindView(R.id.login_tip)
  View mLoginTip;
  @BindView(R.id.all)
  TextView mAll;
  @BindView(R.id.now)
  TextView mNow;
  @BindView(R.id.start)
  TextView mStart;
  @BindView(R.id.line1)
  View line1;
  @BindView(R.id.line2)
  View line2;
  @BindView(R.id.line3)
  View line3;
  /**
   * Static, so the value is shared by every instance and outlives view recreation; it is set on a
   * search-key press and reset to "" by clearSearch.
   */
  protected static String queryStr = "";
  /**
   * Set to "" by the first filter tab, "running" by the second and "waiting" by the third.
   */
  protected static String timeState = "";
  /**
   * Stay null until created by a tab switch or found by tag in the child fragment manager.
   */
  private EnquiryFm mEnquiryFm;
  private BidFm mBidFm;
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    mUserCache = UserCache.getInstance(getActivity());
    View view = inflater.inflate(R.layout.quote_fm_layout, container, false);
    mUnbinder = ButterKnife.bind(this, view);
    initUI();
    initEnquiryFm();
    return view;
  }

  @Override
  public void onUserInfoUpdated(boolean success, int updatedType) {
    if (success) {
      mLoginTip.setVisibility(View.GONE);
      if (mBidFm != null) {
        mBidFm.refreshData();
      }
      if (mEnquiryFm != null) {
        mEnquiryFm.refreshData();
      }
    } else {
      mLoginTip.setVisibility(View.VISIBLE);
    }
  }

  private void initUI(){

    StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.theme_bg2), 0);
    mSearch.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        LecoUtil.hideInput(getActivity(), v);
        // The cursor is hidden after a search; onTouchEt shows it again on the next touch.
        mSearch.setCursorVisible(false);
        queryStr = mSearch.getText().toString().trim();
        MLog.e("queryStr  = "+queryStr);
          if (mBidFm != null) {
              mBidFm.refreshData();
          }
          if (mEnquiryFm != null) {
              mEnquiryFm.refreshData();
          }
      }
      return false;
    });

    // The tip's first state comes from the static cached user; later changes come from
    // onUserInfoUpdated.
    if (UserCache.mUser != null) {
      mLoginTip.setVisibility(View.GONE);
    } else {
      mLoginTip.setVisibility(View.VISIBLE);
    }
    mLoginTip.setOnClickListener(view -> startActivity(new Intent(getActivity(), LoginActivity.class)));
  }

  /**
   * Adds BidFm under tag "bidFm" on first use only. Both children are hidden before BidFm is
   * shown; the operations run in order within one commit, so BidFm ends up visible.
   */
  private void initBidFm() {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    if (mBidFm == null) {
      mBidFm = new BidFm();
      transaction.add(R.id.fragment, mBidFm, "bidFm");
    }

    hideFragment(transaction);
    transaction.show(mBidFm);
    transaction.commit();
  }

  /**
   * When mEnquiryFm is null, both children are first looked up by tag, so fragments the manager
   * already holds are reused instead of added a second time. A new EnquiryFm is created only if
   * none is found.
   */
  private void initEnquiryFm() {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    if (mEnquiryFm == null) {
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
   * Hides only the children that exist, so it is safe to call before either has been created.
   */
  private void hideFragment(FragmentTransaction transaction) {
    if (mBidFm != null) {
      transaction.hide(mBidFm);
    }
    if (mEnquiryFm != null) {
      transaction.hide(mEnquiryFm);
    }
  }

  @OnTouch(R.id.search_et) boolean onTouchEt(View view, MotionEvent event) {
    if(event.getAction() == MotionEvent.ACTION_DOWN){
      mSearch.setCursorVisible(true);
    }
    // Returning false lets the EditText still handle the touch itself, such as taking focus.
    return false;

  }

//清除输入框内容
  @OnClick(R.id.clear_search) void clearSearch() {
    // An empty or all-space box with no search key set does nothing, so no refresh is made.
    if(!TextUtils.isEmpty(mSearch.getText().toString().trim()) || !TextUtils.isEmpty(queryStr)){
      // For example, with "abc" typed but never searched, the box is still emptied and both
      // children refresh with queryStr "".
      LecoUtil.hideInput(getActivity(), mSearch);
      mSearch.setText("");
      mSearch.setCursorVisible(false);
      queryStr = "";
      if (mBidFm != null) {
        mBidFm.refreshData();
      }
      if (mEnquiryFm != null) {
        mEnquiryFm.refreshData();
      }
    }
  }

  /**
   * Bolds the purchase tab and shows BidFm, creating it on the first press.
   */
  @OnClick(R.id.purchase_notice) void notice1(){
    mPurchaseNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    mResultNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    initBidFm();
  }

  /**
   * Bolds the result tab and shows EnquiryFm, the child shown when the fragment opens.
   */
  @OnClick(R.id.result_notice) void notice2(){
    mPurchaseNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    mResultNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    initEnquiryFm();
  }

  /**
   * Clears timeState, highlights the first filter tab with its underline, and refreshes each
   * existing child.
   */
  @OnClick(R.id.all) void setmAll() {
    timeState = "";
    mAll.setTextColor(getResources().getColor(R.color.theme_bg2));
    mNow.setTextColor(getResources().getColor(R.color.color_6));
    mStart.setTextColor(getResources().getColor(R.color.color_6));
    line1.setVisibility(View.VISIBLE);
    line2.setVisibility(View.GONE);
    line3.setVisibility(View.GONE);

    if (mBidFm != null) {
      mBidFm.refreshData();
    }
    if (mEnquiryFm != null) {
      mEnquiryFm.refreshData();
    }
  }

  /**
   * Sets timeState to "running", moves the highlight and underline to the second tab, and
   * refreshes both children if present.
   */
  @OnClick(R.id.now) void now() {
    timeState = "running";
    mAll.setTextColor(getResources().getColor(R.color.color_6));
    mNow.setTextColor(getResources().getColor(R.color.theme_bg2));
    mStart.setTextColor(getResources().getColor(R.color.color_6));
    line1.setVisibility(View.GONE);
    line2.setVisibility(View.VISIBLE);
    line3.setVisibility(View.GONE);

    if (mBidFm != null) {
      mBidFm.refreshData();
    }
    if (mEnquiryFm != null) {
      mEnquiryFm.refreshData();
    }
  }

  /**
   * Sets timeState to "waiting", highlights the third tab and its underline, and refreshes each
   * existing child.
   */
  @OnClick(R.id.start) void start() {
    timeState = "waiting";
    mAll.setTextColor(getResources().getColor(R.color.color_6));
    mNow.setTextColor(getResources().getColor(R.color.color_6));
    mStart.setTextColor(getResources().getColor(R.color.theme_bg2));
    line1.setVisibility(View.GONE);
    line2.setVisibility(View.GONE);
    line3.setVisibility(View.VISIBLE);

    if (mBidFm != null) {
      mBidFm.refreshData();
    }
    if (mEnquiryFm != null) {
      mEnquiryFm.refreshData();
    }
  }

}
