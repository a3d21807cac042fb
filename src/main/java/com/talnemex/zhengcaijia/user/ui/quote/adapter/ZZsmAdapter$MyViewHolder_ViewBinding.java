/*
 * Binds the two views of a requirement row, the text at text_tv and the upload button at up_zizhi,
 * into the holder, and nulls both on unbind. unbind can succeed once; after that it throws.
 */
package com.talnemex.zhengcaijia.user.ui.quote.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class ZZsmAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ZZsmAdapter.MyViewHolder target;

  @UiThread
  public ZZsmAdapter$MyViewHolder_ViewBinding(ZZsmAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.mFileName = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mFileName'", TextView.class);
    // The upload button is required and must be a RoundTextView; the holder shows or hides it and
    // listens for its clicks.
    target.mUp = Utils.findRequiredViewAsType(source, R.id.up_zizhi, "field 'mUp'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZZsmAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFileName = null;
    target.mUp = null;
  }
}
