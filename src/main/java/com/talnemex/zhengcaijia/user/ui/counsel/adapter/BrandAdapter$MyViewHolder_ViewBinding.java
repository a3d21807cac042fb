/*
 * Wires a BrandAdapter.MyViewHolder to its row view: ButterKnife.bind in the holder's constructor
 * creates this binding, which looks up text_tv and stores it in the holder's mText, and unbind()
 * drops that view and the holder.
 */
package com.talnemex.zhengcaijia.user.ui.counsel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class BrandAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BrandAdapter.MyViewHolder target;

  @UiThread
  public BrandAdapter$MyViewHolder_ViewBinding(BrandAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Throws if the layout has no text_tv or that view is not a RoundTextView.
    target.mText = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mText'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandAdapter.MyViewHolder target = this.target;
    // The target is cleared on the first call, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
