/*
 * Links DongtaiFragment to its layout: the constructor finds each view in source by id, stores it
 * in the fragment's fields and wires the filter click, search-box touch and clear-search click to
 * fragment methods. unbind undoes this, clearing the fields and detaching the listeners. The views
 * carrying listeners are also kept here, so their listeners can still be removed once the
 * fragment's fields are null.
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

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class DongtaiFragment_ViewBinding implements Unbinder {
  private DongtaiFragment target;

  /**
   * Held only so unbind can remove the listeners set on these views.
   */
  private View filterView;
  private View searchView;
  private View clearSearchView;

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public DongtaiFragment_ViewBinding(final DongtaiFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type, naming the field in the message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", RoundTextView.class);
    view = Utils.findRequiredView(source, R.id.filter, "field 'mFilter' and method 'filterArea'");
    target.mFilter = view;
    filterView = view;
    // A debouncing listener ignores further clicks until the current one has been handled, so one
    // tap opens one popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterArea();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_search, "field 'mEditText' and method 'onTouchEt'");
    target.mEditText = Utils.castView(view, R.id.question_search, "field 'mEditText'", EditText.class);
    searchView = view;
    // Returns onTouchEt's result, which is false, so the EditText still handles the touch itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchEt(p0, p1);
      }
    });
    target.marea_tv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'marea_tv'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", BGARefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoData = Utils.findRequiredView(source, R.id.no_data, "field 'mNoData'");
    // This view has a click method but no fragment field.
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
    DongtaiFragment target = this.target;
    // A second unbind throws, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mFilter = null;
    target.mEditText = null;
    target.marea_tv = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mNoData = null;

    // Listeners are removed through the kept references because the fragment's fields were cleared
    // above.
    filterView.setOnClickListener(null);
    filterView = null;
    searchView.setOnTouchListener(null);
    searchView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
  }
}
