/*
 * Connects a ZZsmAdapter.MyViewHolder to its row views. The constructor finds text_tv as a
 * TextView and up_zizhi as a RoundTextView and throws if either is missing or of the wrong type;
 * unbind drops both references.
 */
package com.talnemex.zhengwuapp.user.ui.quote.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class ZZsmAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ZZsmAdapter.MyViewHolder target;

  @UiThread
  public ZZsmAdapter$MyViewHolder_ViewBinding(ZZsmAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.mFileName = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mFileName'", TextView.class);
    target.mUp = Utils.findRequiredViewAsType(source, R.id.up_zizhi, "field 'mUp'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZZsmAdapter.MyViewHolder target = this.target;
    // Guards against a second unbind, which finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFileName = null;
    target.mUp = null;
  }
}
