/*
 * Connects a MsgFragment to the views of its layout and then disconnects them. The constructor
 * looks up each view id in source and stores the view in a field of the fragment. It also attaches
 * debounced click listeners to eight views, and each listener calls one method on the fragment.
 * The eight clickable views are also kept in this object's own fields, so that unbind can later
 * remove their listeners. unbind may run only once. It clears the fragment's fields and every
 * listener, and a second call throws.
 */
package com.talnemex.zhengwuapp.user.ui.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class MsgFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs. A null value here means the bindings have already been
   * cleared, and unbind checks this to reject a second call.
   */
  private MsgFragment target;

  /**
   * Each of the eight view fields keeps a view that received a click listener. Only these views
   * have their listeners removed in unbind.
   */
  private View settingView;
  private View sysMsgView;
  private View orderMsgView;
  private View bidMsgView;
  private View enquiryMsgView;
  private View goodsMsgView;
  private View costMsgView;
  private View purchaseCounselMsgView;

  /**
   * Must run on the UI thread. Every lookup is required, so a missing id or a view of the wrong
   * class makes this constructor throw. No fragment field is left null because of a bad lookup.
   */
  @UiThread
  public MsgFragment_ViewBinding(final MsgFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also casts the found view to the given class. A layout whose refresh
    // view is of another type fails at this call.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", BGARefreshLayout.class);
    // The setting view is both a fragment field and a click target. It is found once, cast for the
    // field, and also kept in settingView for listener removal.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'setting'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap on setting calls
    // setting() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting();
      }
    });
    // This view and the four item views below are bound as plain View with no cast. Any view class
    // in the layout is therefore accepted for them.
    target.mLoginTip = Utils.findRequiredView(source, R.id.login_tip, "field 'mLoginTip'");
    target.mSysCount = Utils.findRequiredViewAsType(source, R.id.sys_count, "field 'mSysCount'", RoundTextView.class);
    target.morder_count = Utils.findRequiredViewAsType(source, R.id.order_count, "field 'morder_count'", RoundTextView.class);
    target.mbid_count = Utils.findRequiredViewAsType(source, R.id.bid_count, "field 'mbid_count'", RoundTextView.class);
    target.menquiry_count = Utils.findRequiredViewAsType(source, R.id.enquiry_count, "field 'menquiry_count'", RoundTextView.class);
    target.mgoods_count = Utils.findRequiredViewAsType(source, R.id.goods_count, "field 'mgoods_count'", RoundTextView.class);
    target.mcost_count = Utils.findRequiredViewAsType(source, R.id.cost_count, "field 'mcost_count'", RoundTextView.class);
    target.mmsg_count = Utils.findRequiredViewAsType(source, R.id.msg_count, "field 'mmsg_count'", RoundTextView.class);
    target.goods_item = Utils.findRequiredView(source, R.id.goods_item, "field 'goods_item'");
    target.fee_item = Utils.findRequiredView(source, R.id.fee_item, "field 'fee_item'");
    target.contact_item = Utils.findRequiredView(source, R.id.contact_item, "field 'contact_item'");
    target.enq_item = Utils.findRequiredView(source, R.id.enq_item, "field 'enq_item'");
    target.sysTime = Utils.findRequiredViewAsType(source, R.id.sys_time, "field 'sysTime'", TextView.class);
    target.sysTip = Utils.findRequiredViewAsType(source, R.id.sys_msg_tip, "field 'sysTip'", TextView.class);
    target.orderTime = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'orderTime'", TextView.class);
    target.orderTip = Utils.findRequiredViewAsType(source, R.id.order_msg_tip, "field 'orderTip'", TextView.class);
    target.bidTime = Utils.findRequiredViewAsType(source, R.id.bid_time, "field 'bidTime'", TextView.class);
    target.bidTip = Utils.findRequiredViewAsType(source, R.id.bid_msg_tip, "field 'bidTip'", TextView.class);
    target.enqTime = Utils.findRequiredViewAsType(source, R.id.enq_time, "field 'enqTime'", TextView.class);
    target.enqTip = Utils.findRequiredViewAsType(source, R.id.enq_tip, "field 'enqTip'", TextView.class);
    target.goodsTime = Utils.findRequiredViewAsType(source, R.id.goods_time, "field 'goodsTime'", TextView.class);
    target.goodsTip = Utils.findRequiredViewAsType(source, R.id.goods_tip, "field 'goodsTip'", TextView.class);
    target.costTime = Utils.findRequiredViewAsType(source, R.id.cost_time, "field 'costTime'", TextView.class);
    target.costTip = Utils.findRequiredViewAsType(source, R.id.cost_tip, "field 'costTip'", TextView.class);
    target.cgTime = Utils.findRequiredViewAsType(source, R.id.cg_time, "field 'cgTime'", TextView.class);
    target.cgTip = Utils.findRequiredViewAsType(source, R.id.cg_tip, "field 'cgTip'", TextView.class);
    // The seven message rows from here on are only click targets. They get no fragment field and
    // are reachable only through this object's fields.
    view = Utils.findRequiredView(source, R.id.sys_msg, "method 'sysMsg'");
    sysMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sysMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_msg, "method 'orderMsg'");
    orderMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.orderMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.bid_msg, "method 'bidMsg'");
    bidMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bidMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.enquiry_msg, "method 'enquiryMsg'");
    enquiryMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enquiryMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_msg, "method 'goodsMsg'");
    goodsMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goodsMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.cost_msg, "method 'costMsg'");
    costMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.costMsg();
      }
    });
    // This is the last click binding. Its view field is cleared at the end of unbind in the same
    // way as the others.
    view = Utils.findRequiredView(source, R.id.purchase_counsel_msg, "method 'purchaseCounselMsg'");
    purchaseCounselMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.purchaseCounselMsg();
      }
    });
  }

  /**
   * Subclasses that override unbind must call this version. It clears target first, then nulls
   * every fragment field set in the constructor, then detaches the listeners. After this call the
   * fragment's view fields are null, so the fragment must not use them.
   */
  @Override
  @CallSuper
  public void unbind() {
    MsgFragment target = this.target;
    // A second unbind reaches this line and throws, because target was set to null by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the fragment's fields are nulled, so the once-only check holds
    // for every later call.
    this.target = null;

    target.mRefreshLayout = null;
    target.setting = null;
    target.mLoginTip = null;
    target.mSysCount = null;
    target.morder_count = null;
    target.mbid_count = null;
    target.menquiry_count = null;
    target.mgoods_count = null;
    target.mcost_count = null;
    target.mmsg_count = null;
    target.goods_item = null;
    target.fee_item = null;
    target.contact_item = null;
    target.enq_item = null;
    target.sysTime = null;
    target.sysTip = null;
    target.orderTime = null;
    target.orderTip = null;
    target.bidTime = null;
    target.bidTip = null;
    target.enqTime = null;
    target.enqTip = null;
    target.goodsTime = null;
    target.goodsTip = null;
    target.costTime = null;
    target.costTip = null;
    target.cgTime = null;
    target.cgTip = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, which refer to
    // the fragment, after the binding is gone.
    settingView.setOnClickListener(null);
    settingView = null;
    sysMsgView.setOnClickListener(null);
    sysMsgView = null;
    orderMsgView.setOnClickListener(null);
    orderMsgView = null;
    bidMsgView.setOnClickListener(null);
    bidMsgView = null;
    enquiryMsgView.setOnClickListener(null);
    enquiryMsgView = null;
    goodsMsgView.setOnClickListener(null);
    goodsMsgView = null;
    costMsgView.setOnClickListener(null);
    costMsgView = null;
    purchaseCounselMsgView.setOnClickListener(null);
    purchaseCounselMsgView = null;
  }
}
