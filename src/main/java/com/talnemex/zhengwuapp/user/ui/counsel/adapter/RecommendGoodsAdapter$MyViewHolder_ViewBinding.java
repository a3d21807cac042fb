/*
 * Connects a RecommendGoodsAdapter.MyViewHolder to its item view: the constructor finds four views
 * by id and stores them in the holder's fields, and unbind clears them so the holder no longer
 * keeps the views.
 */
package com.talnemex.zhengwuapp.user.ui.counsel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class RecommendGoodsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private RecommendGoodsAdapter.MyViewHolder target;

  @UiThread
  public RecommendGoodsAdapter$MyViewHolder_ViewBinding(RecommendGoodsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, if its id is missing from source or the
    // view found has another type.
    target.mImg = Utils.findRequiredViewAsType(source, R.id.good_img, "field 'mImg'", ImageView.class);
    target.mGoodName = Utils.findRequiredViewAsType(source, R.id.good_name, "field 'mGoodName'", TextView.class);
    target.mGoodPrice = Utils.findRequiredViewAsType(source, R.id.good_price, "field 'mGoodPrice'", TextView.class);
    target.mRecommend = Utils.findRequiredViewAsType(source, R.id.recommend, "field 'mRecommend'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendGoodsAdapter.MyViewHolder target = this.target;
    // Calling unbind twice throws; this.target is cleared before the four fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImg = null;
    target.mGoodName = null;
    target.mGoodPrice = null;
    target.mRecommend = null;
  }
}
