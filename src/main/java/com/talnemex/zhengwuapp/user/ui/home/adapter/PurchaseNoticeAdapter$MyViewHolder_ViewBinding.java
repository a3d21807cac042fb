/*
 * Wires a PurchaseNoticeAdapter.MyViewHolder to the views of one inflated row and later releases
 * them. The constructor looks up each id under the source view and assigns it to the matching
 * holder field, so it must run before bindViewData touches any field. unbind clears the same
 * twelve fields, so the holder stops referencing the row's views.
 */
package com.talnemex.zhengwuapp.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.views.flow.FlowTagLayout;

public class PurchaseNoticeAdapter$MyViewHolder_ViewBinding implements Unbinder{
    /**
     * The holder being filled. It becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    private PurchaseNoticeAdapter.MyViewHolder target;


    @UiThread
    public PurchaseNoticeAdapter$MyViewHolder_ViewBinding(PurchaseNoticeAdapter.MyViewHolder target,
                                                          View source) {
        this.target = target;
        // Each lookup throws an exception naming the quoted field if the id is absent from the row
        // or the view is not of the given class. A layout change therefore fails here, when the
        // row is bound, rather than later as a null field.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", TextView.class);
        target.mSrc = Utils.findRequiredViewAsType(source, R.id.w_src, "field 'mSrc'", RoundTextView.class);
        target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", RoundTextView.class);
        target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
        target.mTag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'mTag'", FlowTagLayout.class);
        target.mBefore = Utils.findRequiredViewAsType(source, R.id.before, "field 'mBefore'", TextView.class);
        target.mTtime_tip = Utils.findRequiredViewAsType(source, R.id.time_tip, "field 'mTtime_tip'", TextView.class);
        target.mPackageNum = Utils.findRequiredViewAsType(source, R.id.packageNum, "field 'mPackageNum'", TextView.class);
        target.mViewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'mViewCount'", TextView.class);
        // time_item is kept as a plain View, so no type check is made. The adapter only toggles
        // its visibility.
        target.time_item = Utils.findRequiredView(source, R.id.time_item, "field 'time_item'");
        target.open_time = Utils.findRequiredViewAsType(source, R.id.open_time, "field 'open_time'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", CountdownView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PurchaseNoticeAdapter.MyViewHolder target = this.target;
        // Unbinding twice is an error, not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so the check above catches any later call.
        this.target = null;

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
