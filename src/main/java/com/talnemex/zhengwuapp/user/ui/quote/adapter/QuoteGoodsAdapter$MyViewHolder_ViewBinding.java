/*
 * Fills the view fields of a QuoteGoodsAdapter.MyViewHolder from its item view and clears them
 * again. The constructor looks up twelve views by resource id and stores each in the holder.
 * unbind then nulls the same fields and succeeds only once per binding.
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

public class QuoteGoodsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which marks the binding as released.
   */
  private QuoteGoodsAdapter.MyViewHolder target;

  @UiThread
  public QuoteGoodsAdapter$MyViewHolder_ViewBinding(QuoteGoodsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field from the quoted description, when the id is absent from
    // the item layout or the view is not of the requested class, so the layout must contain every
    // id listed here.
    target.mGoods_num = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'mGoods_num'", RoundTextView.class);
    target.mGoods_title = Utils.findRequiredViewAsType(source, R.id.goods_title, "field 'mGoods_title'", TextView.class);
    target.budget = Utils.findRequiredViewAsType(source, R.id.budget, "field 'budget'", TextView.class);
    target.brand = Utils.findRequiredViewAsType(source, R.id.brand, "field 'brand'", TextView.class);
    target.xinghao = Utils.findRequiredViewAsType(source, R.id.xinghao, "field 'xinghao'", TextView.class);
    target.mRemark_tv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'mRemark_tv'", TextView.class);
    target.mConfig_req = Utils.findRequiredViewAsType(source, R.id.config_req, "field 'mConfig_req'", TextView.class);
    target.mGoodsNum = Utils.findRequiredViewAsType(source, R.id.goodsNum, "field 'mGoodsNum'", TextView.class);
    // price_item and px_item are kept as plain View, so no type check is made for them.
    target.price_item = Utils.findRequiredView(source, R.id.price_item, "field 'price_item'");
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
    target.px_item = Utils.findRequiredView(source, R.id.px_item, "field 'px_item'");
    target.quote_btn = Utils.findRequiredViewAsType(source, R.id.quote_btn, "field 'quote_btn'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuoteGoodsAdapter.MyViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the holder with no references to the views it was bound to.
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
