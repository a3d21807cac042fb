/*
 * Connects the views of a NoticeFragment layout to its fields and handlers. The constructor looks
 * up six views in source and stores five of them in target's fields. It registers listeners that
 * forward clicks or touches to target's methods. Each view with a listener is also kept in a field
 * here, so unbind() can detach its listener after target has been dropped. unbind() clears
 * everything once and throws on a second call.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class NoticeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value marks the bindings as already
   * cleared.
   */
  private NoticeFragment target;

  private View view2131231053;

  private View view2131230763;

  private View view2131231083;

  private View view2131230889;

  private View view2131231063;

  private View view2131230817;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public NoticeFragment_ViewBinding(final NoticeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.purchase_notice, "field 'mPurchaseNotice' and method 'notice1'");
    target.mPurchaseNotice = Utils.castView(view, R.id.purchase_notice, "field 'mPurchaseNotice'", RoundTextView.class);
    view2131231053 = view;
    // DebouncingOnClickListener collapses rapid repeat clicks into one doClick, so notice1() is
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notice1();
      }
    });
    view = Utils.findRequiredView(source, R.id.alter_notice, "field 'mAlterNotice' and method 'notice2'");
    target.mAlterNotice = Utils.castView(view, R.id.alter_notice, "field 'mAlterNotice'", RoundTextView.class);
    view2131230763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notice2();
      }
    });
    view = Utils.findRequiredView(source, R.id.result_notice, "field 'mResultNotice' and method 'notice3'");
    target.mResultNotice = Utils.castView(view, R.id.result_notice, "field 'mResultNotice'", RoundTextView.class);
    view2131231083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notice3();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter, "field 'mFilter' and method 'filter'");
    // mFilter is kept as a plain View, so no cast is needed, unlike the three RoundTextView fields
    // above.
    target.mFilter = view;
    view2131230889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filter();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_search, "field 'mEditText' and method 'onTouchEt'");
    target.mEditText = Utils.castView(view, R.id.question_search, "field 'mEditText'", EditText.class);
    view2131231063 = view;
    // Touches are not debounced, and onTouchEt's return value is passed straight back, so target
    // decides whether the event is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchEt(p0, p1);
      }
    });
    // Only the handler is bound here; clear_search has no field on target, so unbind() only
    // detaches its listener.
    view = Utils.findRequiredView(source, R.id.clear_search, "method 'clearSearch'");
    view2131230817 = view;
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
    NoticeFragment target = this.target;
    // A second unbind() fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPurchaseNotice = null;
    target.mAlterNotice = null;
    target.mResultNotice = null;
    target.mFilter = null;
    target.mEditText = null;

    view2131231053.setOnClickListener(null);
    view2131231053 = null;
    view2131230763.setOnClickListener(null);
    view2131230763 = null;
    view2131231083.setOnClickListener(null);
    view2131231083 = null;
    view2131230889.setOnClickListener(null);
    view2131230889 = null;
    // This view got a touch listener rather than a click listener, so it is detached with the
    // matching setter.
    view2131231063.setOnTouchListener(null);
    view2131231063 = null;
    view2131230817.setOnClickListener(null);
    view2131230817 = null;
  }
}
