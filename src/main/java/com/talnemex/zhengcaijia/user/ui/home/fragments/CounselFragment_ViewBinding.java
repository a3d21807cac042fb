/*
 * Wires CounselFragment's annotated views and handlers: it looks up the tab strip, the pager and
 * the search box, routes the search box's touches to onTouchEt and routes debounced clicks on the
 * clear button to clearSearch. It keeps the two listened views so that unbind can detach their
 * listeners and drop every reference. A second unbind throws.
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

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.views.viewpager.NoScrollViewPager;
import com.talnemex.zhengcaijia.user.views.viewpager.indicator.Indicator;

public class CounselFragment_ViewBinding implements Unbinder {
  private CounselFragment target;

  private View view2131231063;

  private View view2131230817;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public CounselFragment_ViewBinding(final CounselFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the quoted field when the layout lacks
    // the id.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mIndicator'", Indicator.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mPager'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.question_search, "field 'mEditText' and method 'onTouchEt'");
    target.mEditText = Utils.castView(view, R.id.question_search, "field 'mEditText'", EditText.class);
    view2131231063 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchEt(p0, p1);
      }
    });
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
    CounselFragment target = this.target;
    // A null target means unbind already ran, so repeated calls are rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mPager = null;
    target.mEditText = null;

    view2131231063.setOnTouchListener(null);
    view2131231063 = null;
    view2131230817.setOnClickListener(null);
    view2131230817 = null;
  }
}
