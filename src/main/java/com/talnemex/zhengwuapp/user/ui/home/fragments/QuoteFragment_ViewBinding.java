/*
 * Connects the quote layout's views to QuoteFragment. The constructor finds each view by id,
 * stores it in the fragment's fields and attaches listeners that forward clicks and touches to the
 * fragment's handlers. Views that carry listeners are also kept here so unbind can detach them.
 * unbind may run once: it clears the fragment's view fields, removes every listener and drops the
 * references, and a second call throws.
 */
package com.talnemex.zhengwuapp.user.ui.home.fragments;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class QuoteFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null means the bindings are gone.
   */
  private QuoteFragment target;

  /**
   * Held only so unbind can remove the listener; login_tip and line1 to line3 get no listener and
   * so have no entry here.
   */
  private View purchaseNoticeView;
  private View resultNoticeView;
  private View searchEtView;
  private View allView;
  private View startView;
  private View nowView;
  private View clearSearchView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public QuoteFragment_ViewBinding(final QuoteFragment target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException, naming the field or method from the
    // description, when the id is missing. castView throws when the view has another type, so a
    // layout mismatch fails here rather than later as a null field.
    View view;
    view = Utils.findRequiredView(source, R.id.purchase_notice, "field 'mPurchaseNotice' and method 'notice1'");
    target.mPurchaseNotice = Utils.castView(view, R.id.purchase_notice, "field 'mPurchaseNotice'", RoundTextView.class);
    purchaseNoticeView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been fully
    // handled on the main thread, so a quick double tap does not run notice1 twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notice1();
      }
    });
    view = Utils.findRequiredView(source, R.id.result_notice, "field 'mResultNotice' and method 'notice2'");
    target.mResultNotice = Utils.castView(view, R.id.result_notice, "field 'mResultNotice'", RoundTextView.class);
    resultNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notice2();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_et, "field 'mSearch' and method 'onTouchEt'");
    target.mSearch = Utils.castView(view, R.id.search_et, "field 'mSearch'", EditText.class);
    searchEtView = view;
    // Touch uses a plain listener, not a debouncing one, and passes back onTouchEt's result, so
    // false lets the EditText continue its own touch handling.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchEt(p0, p1);
      }
    });
    target.mLoginTip = Utils.findRequiredView(source, R.id.login_tip, "field 'mLoginTip'");
    view = Utils.findRequiredView(source, R.id.all, "field 'mAll' and method 'setmAll'");
    target.mAll = Utils.castView(view, R.id.all, "field 'mAll'", TextView.class);
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setmAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.start, "field 'mStart' and method 'start'");
    target.mStart = Utils.castView(view, R.id.start, "field 'mStart'", TextView.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
    view = Utils.findRequiredView(source, R.id.now, "field 'mNow' and method 'now'");
    target.mNow = Utils.castView(view, R.id.now, "field 'mNow'", TextView.class);
    nowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.now();
      }
    });
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    // clear_search has no field in the fragment; only its click is bound.
    view = Utils.findRequiredView(source, R.id.clear_search, "method 'clearSearch'");
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuoteFragment target = this.target;
    // Clearing target before anything else makes a repeated unbind fail at once with this
    // exception, before it can touch references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding on to the old view tree.
    target.mPurchaseNotice = null;
    target.mResultNotice = null;
    target.mSearch = null;
    target.mLoginTip = null;
    target.mAll = null;
    target.mStart = null;
    target.mNow = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;

    // Each listener refers to the fragment, so removing it keeps the views from pointing back to
    // it.
    purchaseNoticeView.setOnClickListener(null);
    purchaseNoticeView = null;
    resultNoticeView.setOnClickListener(null);
    resultNoticeView = null;
    searchEtView.setOnTouchListener(null);
    searchEtView = null;
    allView.setOnClickListener(null);
    allView = null;
    startView.setOnClickListener(null);
    startView = null;
    nowView.setOnClickListener(null);
    nowView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
  }
}
