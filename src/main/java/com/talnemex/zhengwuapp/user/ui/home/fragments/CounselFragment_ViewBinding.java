/*
 * Connects a CounselFragment to its layout: the constructor looks up the tab indicator, the
 * non-scrolling pager and the search box in the source view and stores them in the fragment's
 * fields, then routes touches on the search box to onTouchEt and debounced clicks on the clear
 * button to clearSearch. The constructor has to run before the fragment reads those fields. unbind
 * undoes all of it and may be called only once.
 */
package com.talnemex.zhengwuapp.user.ui.home.fragments;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.views.viewpager.NoScrollViewPager;
import com.talnemex.zhengwuapp.user.views.viewpager.indicator.Indicator;

public class CounselFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields; set to null to mark the bindings as cleared.
   */
  private CounselFragment target;

  /**
   * Kept only so unbind can detach the listeners attached in the constructor.
   */
  private View questionSearchView;
  private View clearSearchView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public CounselFragment_ViewBinding(final CounselFragment target, View source) {
    this.target = target;

    View view;
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mIndicator'", Indicator.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mPager'", NoScrollViewPager.class);
    // findRequiredView throws if the id is absent, and the description string goes into that error
    // message.
    view = Utils.findRequiredView(source, R.id.question_search, "field 'mEditText' and method 'onTouchEt'");
    target.mEditText = Utils.castView(view, R.id.question_search, "field 'mEditText'", EditText.class);
    questionSearchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The boolean from onTouchEt decides whether the touch counts as consumed.
        return target.onTouchEt(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_search, "method 'clearSearch'");
    clearSearchView = view;
    // The debouncing listener drops clicks that come in quick succession, so clearSearch is not
    // run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    CounselFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated call fails the check above.
    this.target = null;

    target.mIndicator = null;
    target.mPager = null;
    target.mEditText = null;

    questionSearchView.setOnTouchListener(null);
    questionSearchView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
  }
}
