/*
 * Connects BidQuoteActivity to its layout. The constructor finds each required view, casts it into
 * the activity's field, and attaches debounced click listeners that call right(), brand() and
 * back(). unbind() undoes this by nulling the fields and removing the listeners. The clickable
 * views are also kept in fields here so their listeners can be cleared later.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class BidQuoteActivity_ViewBinding implements Unbinder {
  private BidQuoteActivity target;

  private View rightTvView;
  private View brandEtView;
  private View backView;

  @UiThread
  public BidQuoteActivity_ViewBinding(BidQuoteActivity target) {
    // Without an explicit source, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BidQuoteActivity_ViewBinding(final BidQuoteActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mGoods_num = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'mGoods_num'", RoundTextView.class);
    target.mGoods_title = Utils.findRequiredViewAsType(source, R.id.goods_title, "field 'mGoods_title'", TextView.class);
    target.quote_name = Utils.findRequiredViewAsType(source, R.id.quote_name, "field 'quote_name'", TextView.class);
    target.budget = Utils.findRequiredViewAsType(source, R.id.budget, "field 'budget'", TextView.class);
    target.goods_count = Utils.findRequiredViewAsType(source, R.id.goods_count, "field 'goods_count'", TextView.class);
    target.mConfig_req = Utils.findRequiredViewAsType(source, R.id.config_req, "field 'mConfig_req'", TextView.class);
    // Found and cast in two steps because the same view also gets a click listener and is kept in
    // rightTvView.
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'mRightTv' and method 'right'");
    target.mRightTv = Utils.castView(view, R.id.right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    // The debouncing listener ignores a repeated click that arrives before the next frame, so one
    // tap calls right() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.right();
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_et, "field 'mbrand_et' and method 'brand'");
    target.mbrand_et = Utils.castView(view, R.id.brand_et, "field 'mbrand_et'", TextView.class);
    brandEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.brand();
      }
    });
    target.mFree = Utils.findRequiredViewAsType(source, R.id.free_et, "field 'mFree'", EditText.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price_et, "field 'mPrice'", EditText.class);
    target.chengno = Utils.findRequiredViewAsType(source, R.id.chengno, "field 'chengno'", TextView.class);
    target.freetime = Utils.findRequiredViewAsType(source, R.id.freetime, "field 'freetime'", TextView.class);
    target.mRemark_tv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'mRemark_tv'", TextView.class);
    // The back view is used only for its click handler, so it is not stored in any activity field.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Can run only once: target is nulled first, so a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    BidQuoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mGoods_num = null;
    target.mGoods_title = null;
    target.quote_name = null;
    target.budget = null;
    target.goods_count = null;
    target.mConfig_req = null;
    target.mRightTv = null;
    target.mbrand_et = null;
    target.mFree = null;
    target.mPrice = null;
    target.chengno = null;
    target.freetime = null;
    target.mRemark_tv = null;

    rightTvView.setOnClickListener(null);
    rightTvView = null;
    brandEtView.setOnClickListener(null);
    brandEtView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
