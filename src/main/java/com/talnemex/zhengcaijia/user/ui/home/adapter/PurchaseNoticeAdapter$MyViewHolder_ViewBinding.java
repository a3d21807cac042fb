/*
 * Wires a PurchaseNoticeAdapter.MyViewHolder to its row for ButterKnife: the constructor finds
 * each of the twelve views by id, checks its class and stores it in the matching holder field, and
 * unbind later nulls the same fields so the holder no longer references the row's views.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.views.flow.FlowTagLayout;

public class PurchaseNoticeAdapter$MyViewHolder_ViewBinding implements Unbinder {

    private PurchaseNoticeAdapter.MyViewHolder target;

    @UiThread
    public PurchaseNoticeAdapter$MyViewHolder_ViewBinding(PurchaseNoticeAdapter.MyViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the row or the view is not of the
        // named class, so layout and field types must agree.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", TextView.class);
        target.mSrc = Utils.findRequiredViewAsType(source, R.id.w_src, "field 'mSrc'", RoundTextView.class);
        target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", RoundTextView.class);
        target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
        target.mTag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'mTag'", FlowTagLayout.class);
        target.mBefore = Utils.findRequiredViewAsType(source, R.id.before, "field 'mBefore'", TextView.class);
        target.mTtime_tip = Utils.findRequiredViewAsType(source, R.id.time_tip, "field 'mTtime_tip'", TextView.class);
        target.mPackageNum = Utils.findRequiredViewAsType(source, R.id.packageNum, "field 'mPackageNum'", TextView.class);
        target.mViewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'mViewCount'", TextView.class);
        // time_item is kept as a plain View because only its visibility is ever changed.
        target.time_item = Utils.findRequiredView(source, R.id.time_item, "field 'time_item'");
        target.open_time = Utils.findRequiredViewAsType(source, R.id.open_time, "field 'open_time'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", CountdownView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        PurchaseNoticeAdapter.MyViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Each field bound in the constructor is cleared here; a newly bound view needs a line in
        // both places.
        target.mTitle = null;
        target.mSrc = null;
        target.mStatus = null;
        target.mPrice = null;
        target.mTag = null;
        target.mBefore = null;
        target.mTtime_tip = null;
        target.mPackageNum = null;
        target.mViewCount = null;
        target.time_item = null;
        target.open_time = null;
        target.mTime = null;
    }
}
