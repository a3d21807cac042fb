/*
 * Finds the single RoundTextView of a brand-choice row at id text_tv and stores it in the holder,
 * then nulls it on unbind. A second unbind throws, because the holder reference is already null.
 */
package com.talnemex.zhengcaijia.user.ui.quote.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class TBrandSingleSelectAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
  private TBrandSingleSelectAdapter.SingleSelectViewHolder target;

  @UiThread
  public TBrandSingleSelectAdapter$SingleSelectViewHolder_ViewBinding(
      TBrandSingleSelectAdapter.SingleSelectViewHolder target, View source) {
    this.target = target;

    // This lookup is required, so the row layout must contain text_tv as a RoundTextView or
    // binding throws.
    target.mText = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mText'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TBrandSingleSelectAdapter.SingleSelectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
