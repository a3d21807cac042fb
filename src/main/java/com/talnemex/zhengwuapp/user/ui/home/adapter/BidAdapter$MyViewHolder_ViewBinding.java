/*
 * Looks up twelve child views of one bid list row by their ids and stores each in the matching
 * field of a BidAdapter.MyViewHolder, then clears all of them again on unbind. The constructor
 * does every lookup at once, so the holder is fully populated before any bind. unbind may run
 * once; a second call throws, and afterwards every bound field of the holder is null.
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

public class BidAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; unbind sets this to null so a repeated unbind can be detected.
   */
  private BidAdapter.MyViewHolder target;

  @UiThread
  public BidAdapter$MyViewHolder_ViewBinding(BidAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not of the given class,
    // and the quoted field name is used only in that error message. So the row layout must contain
    // all twelve ids with these widget types.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", RoundTextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
    target.bid_count = Utils.findRequiredViewAsType(source, R.id.bid_count, "field 'bid_count'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mTag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'mTag'", FlowTagLayout.class);
    target.last_time_tip = Utils.findRequiredViewAsType(source, R.id.last_time_tip, "field 'last_time_tip'", TextView.class);
    target.publish_time = Utils.findRequiredViewAsType(source, R.id.publish_time, "field 'publish_time'", TextView.class);
    target.mLastTime = Utils.findRequiredViewAsType(source, R.id.last_time, "field 'mLastTime'", CountdownView.class);
    target.mHandle = Utils.findRequiredViewAsType(source, R.id.handle, "field 'mHandle'", RoundTextView.class);
    target.mHandle2 = Utils.findRequiredViewAsType(source, R.id.handle2, "field 'mHandle2'", RoundTextView.class);
    target.mBid = Utils.findRequiredViewAsType(source, R.id.bid, "field 'mBid'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BidAdapter.MyViewHolder target = this.target;
    // A second unbind fails here instead of nulling the holder's fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mStatus = null;
    target.mPrice = null;
    target.bid_count = null;
    target.mTime = null;
    target.mTag = null;
    target.last_time_tip = null;
    target.publish_time = null;
    target.mLastTime = null;
    target.mHandle = null;
    target.mHandle2 = null;
    target.mBid = null;
  }
}
