/*
 * Binds and releases the single mText view of a TBrandSingleSelectAdapter.SingleSelectViewHolder.
 * The constructor looks up text_tv as a RoundTextView and throws if it is absent or of another
 * class, and unbind nulls it.
 */
package com.talnemex.zhengwuapp.user.ui.quote.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class TBrandSingleSelectAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
  private TBrandSingleSelectAdapter.SingleSelectViewHolder target;

  @UiThread
  public TBrandSingleSelectAdapter$SingleSelectViewHolder_ViewBinding(
      TBrandSingleSelectAdapter.SingleSelectViewHolder target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mText'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TBrandSingleSelectAdapter.SingleSelectViewHolder target = this.target;
    // Only the first unbind succeeds; later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
