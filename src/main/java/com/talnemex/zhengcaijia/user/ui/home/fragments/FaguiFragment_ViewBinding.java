/*
 * Connects FaguiFragment to its layout. The constructor looks up each required view by id, stores
 * it in the fragment's fields, and attaches listeners that pass filter clicks, search-box touches
 * and clear-button clicks to the fragment's methods. The views that carry listeners are also kept
 * here so that unbind can detach them. unbind clears the fields and listeners and may run only
 * once: a second call finds target null and throws.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.talnemex.zhengcaijia.R;

public class FaguiFragment_ViewBinding implements Unbinder {
  private FaguiFragment target;

  private View filterView;
  private View searchView;
  private View clearSearchView;

  @UiThread
  public FaguiFragment_ViewBinding(final FaguiFragment target, View source) {
    this.target = target;

    View view;
    // The description names the field and method, so a missing id produces an error message that
    // points at them.
    view = Utils.findRequiredView(source, R.id.filter, "field 'mFilter' and method 'filterArea'");
    target.mFilter = view;
    filterView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to filterArea.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.filterArea();
          }
        });
    view = Utils.findRequiredView(source, R.id.question_search, "field 'mEditText' and method 'onTouchEt'");
    target.mEditText = Utils.castView(view, R.id.question_search, "field 'mEditText'", EditText.class);
    searchView = view;
    view.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          @SuppressLint("ClickableViewAccessibility")
          public boolean onTouch(View p0, MotionEvent p1) {
            // The fragment's result is returned unchanged; onTouchEt returns false, so the
            // EditText still handles the touch itself.
            return target.onTouchEt(p0, p1);
          }
        });
    target.marea_tv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'marea_tv'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", BGARefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoData = Utils.findRequiredView(source, R.id.no_data, "field 'mNoData'");
    // clear_search has a click binding but no field, so the view is kept only in clearSearchView
    // for unbind.
    view = Utils.findRequiredView(source, R.id.clear_search, "method 'clearSearch'");
    clearSearchView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.clearSearch();
          }
        });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaguiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the other fields so that any later unbind fails the check above.
    this.target = null;

    target.mFilter = null;
    target.mEditText = null;
    target.marea_tv = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mNoData = null;

    filterView.setOnClickListener(null);
    filterView = null;
    searchView.setOnTouchListener(null);
    searchView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
  }
}
