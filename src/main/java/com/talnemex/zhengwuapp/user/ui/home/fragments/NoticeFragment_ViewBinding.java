/*
 * Binds NoticeFragment's three notice tabs, filter button and search box by id. It wires click
 * handlers to notice1, notice2, notice3, filter and clearSearch, and wires touches on the search
 * box to onTouchEt. Each view is also kept in a field of its own. That way unbind can clear the
 * fragment's fields and still reach every view to remove its listener.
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

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class NoticeFragment_ViewBinding implements Unbinder {
  private NoticeFragment target;

  /**
   * These references stay here after the fragment's fields are cleared, so unbind can detach the
   * listeners.
   */
  private View purchaseNoticeView;

  private View alterNoticeView;

  private View resultNoticeView;

  private View questionSearchView;

  private View clearSearchView;

  private View filterView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public NoticeFragment_ViewBinding(final NoticeFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message if the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.purchase_notice, "field 'mPurchaseNotice' and method 'notice1'");
    target.mPurchaseNotice = Utils.castView(view, R.id.purchase_notice, "field 'mPurchaseNotice'", RoundTextView.class);
    purchaseNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notice1();
      }
    });
    view = Utils.findRequiredView(source, R.id.alter_notice, "field 'mAlterNotice' and method 'notice2'");
    target.mAlterNotice = Utils.castView(view, R.id.alter_notice, "field 'mAlterNotice'", RoundTextView.class);
    alterNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notice2();
      }
    });
    view = Utils.findRequiredView(source, R.id.result_notice, "field 'mResultNotice' and method 'notice3'");
    target.mResultNotice = Utils.castView(view, R.id.result_notice, "field 'mResultNotice'", RoundTextView.class);
    resultNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notice3();
      }
    });
    // The filter view is stored as a plain View, so any view type with this id is accepted.
    view = Utils.findRequiredView(source, R.id.filter, "field 'mFilter' and method 'filter'");
    target.mFilter = view;
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filter();
      }
    });
    // The touch listener returns whatever onTouchEt returns. When that is true, the EditText's own
    // touch handling is skipped.
    view = Utils.findRequiredView(source, R.id.question_search, "field 'mEditText' and method 'onTouchEt'");
    target.mEditText = Utils.castView(view, R.id.question_search, "field 'mEditText'", EditText.class);
    questionSearchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchEt(p0, p1);
      }
    });
    // The clear button only gets a click handler and has no field on the fragment.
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
    NoticeFragment target = this.target;
    // target is nulled before any clearing, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPurchaseNotice = null;
    target.mAlterNotice = null;
    target.mResultNotice = null;
    target.mFilter = null;
    target.mEditText = null;

    // Removes the listeners through the references kept here, since the fragment's fields are
    // already null.
    purchaseNoticeView.setOnClickListener(null);
    purchaseNoticeView = null;
    alterNoticeView.setOnClickListener(null);
    alterNoticeView = null;
    resultNoticeView.setOnClickListener(null);
    resultNoticeView = null;
    filterView.setOnClickListener(null);
    filterView = null;
    questionSearchView.setOnTouchListener(null);
    questionSearchView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
  }
}
