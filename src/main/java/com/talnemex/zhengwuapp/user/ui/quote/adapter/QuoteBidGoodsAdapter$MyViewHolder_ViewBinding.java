/*
 * Connects a QuoteBidGoodsAdapter.MyViewHolder to the twelve views of one quote_item row and
 * releases them again. The constructor looks up each view by id in the row and stores it on the
 * holder, failing if a view is missing or is not of the stated type. Two of them, price_item and
 * px_item, are taken as plain View with no type check. unbind nulls all twelve so the holder no
 * longer refers to the row's views.
 */
package com.talnemex.zhengwuapp.user.ui.quote.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class QuoteBidGoodsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private QuoteBidGoodsAdapter.MyViewHolder target;

  @UiThread
  public QuoteBidGoodsAdapter$MyViewHolder_ViewBinding(QuoteBidGoodsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // mGoods_num and quote_btn are RoundTextView from the FlycoRoundView library; the other fields
    // are TextView or plain View.
    target.mGoods_num = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'mGoods_num'", RoundTextView.class);
    target.mGoods_title = Utils.findRequiredViewAsType(source, R.id.goods_title, "field 'mGoods_title'", TextView.class);
    target.budget = Utils.findRequiredViewAsType(source, R.id.budget, "field 'budget'", TextView.class);
    target.brand = Utils.findRequiredViewAsType(source, R.id.brand, "field 'brand'", TextView.class);
    target.xinghao = Utils.findRequiredViewAsType(source, R.id.xinghao, "field 'xinghao'", TextView.class);
    target.mRemark_tv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'mRemark_tv'", TextView.class);
    target.mConfig_req = Utils.findRequiredViewAsType(source, R.id.config_req, "field 'mConfig_req'", TextView.class);
    target.mGoodsNum = Utils.findRequiredViewAsType(source, R.id.goodsNum, "field 'mGoodsNum'", TextView.class);
    // findRequiredView only checks that the view is present, since any View fits this field.
    target.price_item = Utils.findRequiredView(source, R.id.price_item, "field 'price_item'");
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
    target.px_item = Utils.findRequiredView(source, R.id.px_item, "field 'px_item'");
    target.quote_btn = Utils.findRequiredViewAsType(source, R.id.quote_btn, "field 'quote_btn'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuoteBidGoodsAdapter.MyViewHolder target = this.target;
    // A second unbind throws here, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoods_num = null;
    target.mGoods_title = null;
    target.budget = null;
    target.brand = null;
    target.xinghao = null;
    target.mRemark_tv = null;
    target.mConfig_req = null;
    target.mGoodsNum = null;
    target.price_item = null;
    target.mPrice = null;
    target.px_item = null;
    target.quote_btn = null;
  }
}
