/*
 * Binds the text and image fields of DistrictAdapter.SingleSelectViewHolder to the text_tv and
 * selected views of its row, and nulls them again in unbind.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class DistrictAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
  private DistrictAdapter.SingleSelectViewHolder target;

  @UiThread
  public DistrictAdapter$SingleSelectViewHolder_ViewBinding(DistrictAdapter.SingleSelectViewHolder target,
      View source) {
    this.target = target;

    // text_tv must be a RoundTextView, because the holder colors it through its delegate.
    target.mText = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mText'", RoundTextView.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.selected, "field 'mRightBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DistrictAdapter.SingleSelectViewHolder target = this.target;
    // A second unbind throws here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mRightBtn = null;
  }
}
