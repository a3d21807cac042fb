/*
 * Wires the views of a MsgFragment's layout into the fragment's fields and click methods through
 * ButterKnife's helpers, and undoes that wiring in unbind. The constructor looks up each id inside
 * the source view, casts where a field needs a specific widget type, and assigns the result to the
 * fragment. It also attaches a debouncing listener to each clickable view, and that listener calls
 * back into the fragment. The View fields kept here hold each clickable view so unbind can later
 * detach its listener. unbind must run at most once after construction; a second call throws.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

/**
 * Holds the state needed to reverse one binding: the bound fragment and the eighteen views that
 * carry click listeners. Once unbind has cleared target, this instance cannot be reused.
 */
public class MsgFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses null here as the marker that bindings
   * were already cleared.
   */
  private MsgFragment target;

  /**
   * Each of these fields keeps one view that received a click listener. Most of them, such as
   * sysMsgView or zhengceView, are not stored on the fragment, so this field is the only remaining
   * handle for detaching that listener.
   */
  private View settingClickView;
  private View pingjiaClickView;
  private View myMsgClickView;
  private View sysMsgView;
  private View orderMsgView;
  private View bidMsgView;
  private View enquiryMsgView;
  private View goodsMsgView;
  private View costMsgView;
  private View purchaseCounselMsgView;
  private View gerenView;
  private View tongjifenxiView;
  private View xiangmuView;
  private View pingbiaoxinxiView;
  private View pingjia2View;
  private View pingjia1View;
  private View questionView;
  private View zhengceView;

  /**
   * Must be called on the UI thread, after source has been inflated with every id listed below.
   * Any id that is missing or has the wrong widget type makes the ButterKnife lookup throw, so the
   * fragment is never left half bound. The description strings name the field and method, and they
   * only appear in that error message.
   */
  @UiThread
  public MsgFragment_ViewBinding(final MsgFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType combines the lookup with a cast to the declared class. For example, a
    // refresh view that is not a BGARefreshLayout fails here rather than later, when the fragment
    // uses it.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", BGARefreshLayout.class);
    // The setting view is both a field and a click target. It is looked up once as a plain View so
    // the same instance can be cast for the field and also kept for listener removal.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'setting'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks. Because target is final, the anonymous
    // listener captures the fragment, which is why unbind must detach these listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setting();
      }
    });
    // findRequiredView without a type leaves the field as a plain View, so mLoginTip and the item
    // and section fields below accept any widget kind.
    target.mLoginTip = Utils.findRequiredView(source, R.id.login_tip, "field 'mLoginTip'");
    // These count badges are typed as RoundTextView, so the layout must use that widget for each
    // of these ids, not a plain TextView.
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
    // Time and tip labels come in pairs per message category (system, order, bid, enquiry, goods,
    // cost, cg). Each pair only needs to be a TextView or a subclass of it.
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
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", TextView.class);
    target.mMsg = Utils.findRequiredView(source, R.id.msg_view, "field 'mMsg'");
    target.mYeWu = Utils.findRequiredView(source, R.id.yewu, "field 'mYeWu'");
    // This has the same pattern as setting: one lookup serves both the mPingjia field, cast to
    // LinearLayout, and the click handler topingjia1.
    view = Utils.findRequiredView(source, R.id.pingjia, "field 'mPingjia' and method 'topingjia1'");
    target.mPingjia = Utils.castView(view, R.id.pingjia, "field 'mPingjia'", LinearLayout.class);
    pingjiaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.topingjia1();
      }
    });
    // myMsg is the third and last view that is both a typed field and a click target. Every lookup
    // after this one only attaches a listener.
    view = Utils.findRequiredView(source, R.id.my_msg, "field 'myMsg' and method 'tomy_msg'");
    target.myMsg = Utils.castView(view, R.id.my_msg, "field 'myMsg'", LinearLayout.class);
    myMsgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tomy_msg();
      }
    });
    // Click-only binding: the fragment gets no field for this view. It is still required, so a
    // layout without sys_msg fails at bind time.
    view = Utils.findRequiredView(source, R.id.sys_msg, "method 'sysMsg'");
    sysMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sysMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_msg, "method 'orderMsg'");
    orderMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.bid_msg, "method 'bidMsg'");
    bidMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bidMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.enquiry_msg, "method 'enquiryMsg'");
    enquiryMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enquiryMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_msg, "method 'goodsMsg'");
    goodsMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goodsMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.cost_msg, "method 'costMsg'");
    costMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.costMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.purchase_counsel_msg, "method 'purchaseCounselMsg'");
    purchaseCounselMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.purchaseCounselMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.geren, "method 'togeren'");
    gerenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.togeren();
      }
    });
    view = Utils.findRequiredView(source, R.id.tongjifenxi, "method 'totongjifenxi'");
    tongjifenxiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.totongjifenxi();
      }
    });
    view = Utils.findRequiredView(source, R.id.xiangmu, "method 'toxiangmu'");
    xiangmuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toxiangmu();
      }
    });
    view = Utils.findRequiredView(source, R.id.pingbiaoxinxi, "method 'topingbiaoxinxi'");
    pingbiaoxinxiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.topingbiaoxinxi();
      }
    });
    // pingjia2 calls topingjia1, the same handler as the pingjia view above. Tapping either view
    // therefore runs the same fragment method.
    view = Utils.findRequiredView(source, R.id.pingjia2, "method 'topingjia1'");
    pingjia2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.topingjia1();
      }
    });
    // pingjia1 is bound to topingjia, not topingjia1.
    view = Utils.findRequiredView(source, R.id.pingjia1, "method 'topingjia'");
    pingjia1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.topingjia();
      }
    });
    view = Utils.findRequiredView(source, R.id.question, "method 'toquestion'");
    questionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toquestion();
      }
    });
    // This is the last lookup. After it returns, every field listed in unbind has been assigned
    // and every stored view has a listener.
    view = Utils.findRequiredView(source, R.id.zhengce, "method 'tozhengce'");
    zhengceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tozhengce();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local before being cleared, so the nulling below can still reach
    // the fragment.
    MsgFragment target = this.target;
    // This guards against a double unbind. On the second call target is already null, so the call
    // fails loudly instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The instance is marked cleared before any other work. If a later step threw, a retry would
    // report "already cleared" instead of repeating the partial teardown.
    this.target = null;

    // The fragment's view references are nulled so the fragment does not keep the destroyed view
    // hierarchy alive after unbinding. Click-only views have no fragment field, so only the three
    // dual-purpose ones appear here among the clickable views.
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
    target.mTitle = null;
    target.mMsg = null;
    target.mYeWu = null;
    target.mPingjia = null;
    target.myMsg = null;

    // Listeners are removed because each one holds the fragment. Leaving them attached would let a
    // surviving view reach the fragment and call its methods after unbind.
    settingClickView.setOnClickListener(null);
    settingClickView = null;
    pingjiaClickView.setOnClickListener(null);
    pingjiaClickView = null;
    myMsgClickView.setOnClickListener(null);
    myMsgClickView = null;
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
    gerenView.setOnClickListener(null);
    gerenView = null;
    tongjifenxiView.setOnClickListener(null);
    tongjifenxiView = null;
    xiangmuView.setOnClickListener(null);
    xiangmuView = null;
    pingbiaoxinxiView.setOnClickListener(null);
    pingbiaoxinxiView = null;
    pingjia2View.setOnClickListener(null);
    pingjia2View = null;
    pingjia1View.setOnClickListener(null);
    pingjia1View = null;
    questionView.setOnClickListener(null);
    questionView = null;
    // After this line every stored reference in the binding is null, so the binding object keeps
    // neither views nor the fragment alive.
    zhengceView.setOnClickListener(null);
    zhengceView = null;
  }
}
