/*
 * Connects a TypeAdapter.MyViewHolder to its item view: the constructor finds text_tv into mText,
 * and unbind clears that field again.
 */
package com.talnemex.zhengwuapp.user.ui.counsel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class TypeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private TypeAdapter.MyViewHolder target;

  @UiThread
  public TypeAdapter$MyViewHolder_ViewBinding(TypeAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Throws with a message naming field 'mText' if text_tv is missing from source or is not a
    // RoundTextView.
    target.mText = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mText'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TypeAdapter.MyViewHolder target = this.target;
    // Calling unbind a second time throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
