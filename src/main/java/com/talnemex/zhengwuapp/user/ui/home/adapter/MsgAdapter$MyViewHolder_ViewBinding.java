/*
 * Finds the view with id item in a message row and stores it in MsgAdapter.MyViewHolder.mItem,
 * nulling it on unbind; a second unbind throws IllegalStateException.
 */
package com.talnemex.zhengwuapp.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnemex.zhengwuapp.R;

public class MsgAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MsgAdapter.MyViewHolder target;

  @UiThread
  public MsgAdapter$MyViewHolder_ViewBinding(MsgAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout has no view with this id.
    target.mItem = Utils.findRequiredView(source, R.id.item, "field 'mItem'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItem = null;
  }
}
