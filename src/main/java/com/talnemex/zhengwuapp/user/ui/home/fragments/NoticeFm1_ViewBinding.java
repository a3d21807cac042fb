/*
 * Binds NoticeFm1's four @BindView fields to views found by resource id in the inflated layout.
 * unbind() nulls them once, and a second call throws because the target has already been cleared.
 */
package com.talnemex.zhengwuapp.user.ui.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.talnemex.zhengwuapp.R;

public class NoticeFm1_ViewBinding implements Unbinder {
    private NoticeFm1 target;

    @UiThread
    public NoticeFm1_ViewBinding(NoticeFm1 target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the stated type; mNoData
        // is bound as a plain View.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", BGARefreshLayout.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", BGABanner.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoData = Utils.findRequiredView(source, R.id.no_data, "field 'mNoData'");
    }

    @Override
    @CallSuper
    public void unbind() {
        NoticeFm1 target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mBanner = null;
        target.mRecyclerView = null;
        target.mNoData = null;
    }
}
