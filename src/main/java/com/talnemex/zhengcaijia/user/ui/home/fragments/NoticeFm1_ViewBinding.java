/*
 * Binds NoticeFm1's four view fields to views looked up by id in the inflated layout, and clears
 * them on unbind. Each lookup is required, so a layout missing one of these ids fails at bind
 * time.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.talnemex.zhengcaijia.R;

public class NoticeFm1_ViewBinding implements Unbinder {
  private NoticeFm1 target;

  @UiThread
  public NoticeFm1_ViewBinding(NoticeFm1 target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", BGARefreshLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", BGABanner.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoData = Utils.findRequiredView(source, R.id.no_data, "field 'mNoData'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeFm1 target = this.target;
    // A second unbind throws. The target is cleared first, so this binding no longer holds the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mBanner = null;
    target.mRecyclerView = null;
    target.mNoData = null;
  }
}
