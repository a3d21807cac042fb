/*
 * Connects a SingleTypeAdapter.SingleSelectViewHolder to its item view by finding text_tv into
 * mText; unbind releases that reference.
 */
package com.talnemex.zhengwuapp.user.ui.counsel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class SingleTypeAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
  private SingleTypeAdapter.SingleSelectViewHolder target;

  @UiThread
  public SingleTypeAdapter$SingleSelectViewHolder_ViewBinding(
      SingleTypeAdapter.SingleSelectViewHolder target, View source) {
    this.target = target;

    // Throws, naming field 'mText', if text_tv is absent from source or is not a RoundTextView.
    target.mText = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mText'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleTypeAdapter.SingleSelectViewHolder target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
