/*
 * Links a SingleTypeAdapter.SingleSelectViewHolder to its row. ButterKnife.bind in the holder
 * creates this binding, which looks up text_tv as a RoundTextView and stores it in mText, throwing
 * if it is missing. unbind() nulls mText and the target.
 */
package com.talnemex.zhengcaijia.user.ui.counsel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class SingleTypeAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
  private SingleTypeAdapter.SingleSelectViewHolder target;

  @UiThread
  public SingleTypeAdapter$SingleSelectViewHolder_ViewBinding(SingleTypeAdapter.SingleSelectViewHolder target,
      View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mText'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleTypeAdapter.SingleSelectViewHolder target = this.target;
    // Once cleared, a further unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
