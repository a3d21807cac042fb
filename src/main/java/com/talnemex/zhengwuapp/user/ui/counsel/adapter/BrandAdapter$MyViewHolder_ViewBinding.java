/*
 * Connects a BrandAdapter.MyViewHolder to its item view: the constructor finds text_tv and stores
 * it in the holder's mText, and unbind drops that reference.
 */
package com.talnemex.zhengwuapp.user.ui.counsel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class BrandAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BrandAdapter.MyViewHolder target;

  @UiThread
  public BrandAdapter$MyViewHolder_ViewBinding(BrandAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Throws with a message naming field 'mText' if source has no text_tv view or that view is not
    // a RoundTextView.
    target.mText = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mText'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandAdapter.MyViewHolder target = this.target;
    // A second unbind call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
