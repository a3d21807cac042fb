/*
 * Fills the four annotated view fields of NoticeFm3 from the inflated root view, and nulls them on
 * unbind. unbind may be called only once, because a second call throws.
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

public class NoticeFm3_ViewBinding implements Unbinder {
    private NoticeFm3 target;

    @UiThread
    public NoticeFm3_ViewBinding(NoticeFm3 target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or the view has another type, naming the
        // field in the message.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", BGARefreshLayout.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", BGABanner.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoData = Utils.findRequiredView(source, R.id.no_data, "field 'mNoData'");
    }

    @CallSuper
    @Override
    public void unbind() {
        NoticeFm3 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields are nulled is what makes a repeated unbind fail the
        // check above.
        this.target = null;

        target.mRefreshLayout = null;
        target.mBanner = null;
        target.mRecyclerView = null;
        target.mNoData = null;
    }
}
