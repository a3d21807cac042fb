/*
 * Connects a QuoteFragment to the views of its inflated layout. The constructor looks up each
 * required view under source, stores it in the fragment's fields, and routes clicks and touches to
 * the fragment's methods; unbind undoes all of it. Views that carry a listener are also kept in
 * this object's own fields, so unbind can still detach each listener after the fragment's fields
 * are nulled. A second unbind on the same instance throws.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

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
import com.talnemex.zhengcaijia.R;

public class QuoteFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value is how a repeated unbind is
   * detected.
   */
  private QuoteFragment target;

  private View view7f0900c7;

  private View view7f0900c8;

  private View view7f090192;

  private View view7f090038;

  private View view7f0900ab;

  private View view7f090151;

  private View view7f090020;

  @UiThread
  public QuoteFragment_ViewBinding(final QuoteFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method from the description string, if the
    // layout lacks the view; castView throws if the view is not a RoundTextView. A layout change
    // therefore fails here at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.purchase_notice, "field 'mPurchaseNotice' and method 'notice1'");
    target.mPurchaseNotice = Utils.castView(view, R.id.purchase_notice, "field 'mPurchaseNotice'", RoundTextView.class);
    view7f0900c7 = view;
    // Clicks reach the fragment through a DebouncingOnClickListener, which drops a repeat click
    // that arrives in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notice1();
      }
    });
    view = Utils.findRequiredView(source, R.id.result_notice, "field 'mResultNotice' and method 'notice2'");
    target.mResultNotice = Utils.castView(view, R.id.result_notice, "field 'mResultNotice'", RoundTextView.class);
    view7f0900c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notice2();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_et, "field 'mSearch' and method 'onTouchEt'");
    target.mSearch = Utils.castView(view, R.id.search_et, "field 'mSearch'", EditText.class);
    view7f090192 = view;
    // A touch listener is used here, not a debounced click, and the fragment's boolean is returned
    // unchanged, so onTouchEt decides whether the touch is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      @SuppressLint("ClickableViewAccessibility")
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchEt(p0, p1);
      }
    });
    // mLoginTip and line1 to line3 get no listener, so they are only stored and need no field of
    // their own here.
    target.mLoginTip = Utils.findRequiredView(source, R.id.login_tip, "field 'mLoginTip'");
    view = Utils.findRequiredView(source, R.id.all, "field 'mAll' and method 'setmAll'");
    target.mAll = Utils.castView(view, R.id.all, "field 'mAll'", TextView.class);
    view7f090038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setmAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.start, "field 'mStart' and method 'start'");
    target.mStart = Utils.castView(view, R.id.start, "field 'mStart'", TextView.class);
    view7f0900ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
    view = Utils.findRequiredView(source, R.id.now, "field 'mNow' and method 'now'");
    target.mNow = Utils.castView(view, R.id.now, "field 'mNow'", TextView.class);
    view7f090151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.now();
      }
    });
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    // clear_search has a handler but no fragment field, so view7f090020 is the only reference kept
    // for removing its listener in unbind.
    view = Utils.findRequiredView(source, R.id.clear_search, "method 'clearSearch'");
    view7f090020 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the fragment reachable.
    view7f0900c7.setOnClickListener(null);
    view7f0900c7 = null;
    view7f0900c8.setOnClickListener(null);
    view7f0900c8 = null;
    view7f090192.setOnTouchListener(null);
    view7f090192 = null;
    view7f090038.setOnClickListener(null);
    view7f090038 = null;
    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
    view7f090151.setOnClickListener(null);
    view7f090151 = null;
    view7f090020.setOnClickListener(null);
    view7f090020 = null;
  }
}
