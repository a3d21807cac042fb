/*
 * Binds and releases the twelve views of the quote row holder used by QuoteBidGoodsAdapter. The
 * constructor looks up each view by id in the row and stores it in the matching holder field, and
 * unbind sets every field back to null. The constructor must run first. unbind can succeed only
 * once, because a second call finds the target already cleared and throws.
 */
package com.talnemex.zhengcaijia.user.ui.quote.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class QuoteBidGoodsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  private QuoteBidGoodsAdapter.MyViewHolder target;

  @UiThread
  public QuoteBidGoodsAdapter$MyViewHolder_ViewBinding(QuoteBidGoodsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of another class, makes Utils throw with
    // the quoted field name in the message. The row layout must therefore contain every id below.
    target.mGoods_num = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'mGoods_num'", RoundTextView.class);
    target.mGoods_title = Utils.findRequiredViewAsType(source, R.id.goods_title, "field 'mGoods_title'", TextView.class);
    target.budget = Utils.findRequiredViewAsType(source, R.id.budget, "field 'budget'", TextView.class);
    target.brand = Utils.findRequiredViewAsType(source, R.id.brand, "field 'brand'", TextView.class);
    target.xinghao = Utils.findRequiredViewAsType(source, R.id.xinghao, "field 'xinghao'", TextView.class);
    target.mRemark_tv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'mRemark_tv'", TextView.class);
    target.mConfig_req = Utils.findRequiredViewAsType(source, R.id.config_req, "field 'mConfig_req'", TextView.class);
    target.mGoodsNum = Utils.findRequiredViewAsType(source, R.id.goodsNum, "field 'mGoodsNum'", TextView.class);
    // price_item and px_item are fetched as plain Views because the holder only changes their
    // visibility.
    target.price_item = Utils.findRequiredView(source, R.id.price_item, "field 'price_item'");
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
    target.px_item = Utils.findRequiredView(source, R.id.px_item, "field 'px_item'");
    target.quote_btn = Utils.findRequiredViewAsType(source, R.id.quote_btn, "field 'quote_btn'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuoteBidGoodsAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binder cannot be reused; the
    // holder itself survives with all twelve view fields null.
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
