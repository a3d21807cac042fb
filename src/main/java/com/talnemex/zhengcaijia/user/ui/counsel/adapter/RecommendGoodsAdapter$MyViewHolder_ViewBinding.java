/*
 * Connects a RecommendGoodsAdapter.MyViewHolder to its row view. ButterKnife.bind in the holder
 * creates this binding, which fills mImg, mGoodName, mGoodPrice and mRecommend from the good_img,
 * good_name, good_price and recommend views. unbind() clears all four fields and its own target.
 */
package com.talnemex.zhengcaijia.user.ui.counsel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class RecommendGoodsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private RecommendGoodsAdapter.MyViewHolder target;

  @UiThread
  public RecommendGoodsAdapter$MyViewHolder_ViewBinding(RecommendGoodsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so a mismatched
    // layout fails when the holder is created, not later at bind time.
    target.mImg = Utils.findRequiredViewAsType(source, R.id.good_img, "field 'mImg'", ImageView.class);
    target.mGoodName = Utils.findRequiredViewAsType(source, R.id.good_name, "field 'mGoodName'", TextView.class);
    target.mGoodPrice = Utils.findRequiredViewAsType(source, R.id.good_price, "field 'mGoodPrice'", TextView.class);
    target.mRecommend = Utils.findRequiredViewAsType(source, R.id.recommend, "field 'mRecommend'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendGoodsAdapter.MyViewHolder target = this.target;
    // Bindings clear only once; calling unbind() again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImg = null;
    target.mGoodName = null;
    target.mGoodPrice = null;
    target.mRecommend = null;
  }
}
