/*
 * Connects a ZixunFragment to its layout's views. The constructor resolves each required view from
 * source, assigns it to the fragment's fields, and forwards clicks and touches to the fragment's
 * handler methods; unbind releases all of it. Views with listeners are also held in this object's
 * own fields, so unbind can detach those listeners after the fragment's fields are cleared. A
 * second unbind throws.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.talnemex.zhengcaijia.R;

public class ZixunFragment_ViewBinding implements Unbinder {
  private ZixunFragment target;

  private View view7f0900aa;

  private View view7f090192;

  private View view7f0900ec;

  private View view7f090020;

  private View view7f090152;

  private View view7f090251;

  @UiThread
  public ZixunFragment_ViewBinding(final ZixunFragment target, View source) {
    this.target = target;

    View view;
    // mFilter is kept as a plain View, so no castView type check is made; its clicks open the area
    // pop-up through filterArea.
    view = Utils.findRequiredView(source, R.id.filter, "field 'mFilter' and method 'filterArea'");
    target.mFilter = view;
    view7f0900aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterArea();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_search, "field 'mEditText' and method 'onTouchEt'");
    target.mEditText = Utils.castView(view, R.id.question_search, "field 'mEditText'", EditText.class);
    view7f090192 = view;
    // The result of onTouchEt is returned unchanged. Since it returns false, the EditText still
    // handles the touch itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      @SuppressLint("ClickableViewAccessibility")
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchEt(p0, p1);
      }
    });
    // findRequiredViewAsType looks up and type-checks in one step. It is used for views that only
    // need a field, not a listener.
    target.marea_tv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'marea_tv'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", BGARefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoData = Utils.findRequiredView(source, R.id.no_data, "field 'mNoData'");
    // login_tip and tv_login both call onViewClicked with the clicked view, and the fragment tells
    // them apart by id.
    view = Utils.findRequiredView(source, R.id.login_tip, "field 'loginTip' and method 'onViewClicked'");
    target.loginTip = Utils.castView(view, R.id.login_tip, "field 'loginTip'", LinearLayout.class);
    view7f0900ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_search, "method 'clearSearch'");
    view7f090020 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
    // ll_create_zixun and tv_login have no fragment field, so view7f090152 and view7f090251 are
    // the only references kept for removing their listeners.
    view = Utils.findRequiredView(source, R.id.ll_create_zixun, "method 'll_create_zixun'");
    view7f090152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_create_zixun();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    view7f090251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZixunFragment target = this.target;
    // A null target means unbind already ran, so a repeat call fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilter = null;
    target.mEditText = null;
    target.marea_tv = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mNoData = null;
    target.loginTip = null;

    view7f0900aa.setOnClickListener(null);
    view7f0900aa = null;
    view7f090192.setOnTouchListener(null);
    view7f090192 = null;
    view7f0900ec.setOnClickListener(null);
    view7f0900ec = null;
    view7f090020.setOnClickListener(null);
    view7f090020 = null;
    view7f090152.setOnClickListener(null);
    view7f090152 = null;
    view7f090251.setOnClickListener(null);
    view7f090251 = null;
  }
}
