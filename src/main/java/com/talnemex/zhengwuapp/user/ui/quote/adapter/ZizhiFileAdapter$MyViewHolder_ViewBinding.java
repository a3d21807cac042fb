/*
 * Wires a ZizhiFileAdapter.MyViewHolder to its row views. The constructor finds the file_name and
 * delete TextViews in the row view and stores them in the holder's fields, and unbind sets those
 * fields back to null. The binding keeps the holder in target until unbind, and unbind may run
 * only once.
 */
package com.talnemex.zhengwuapp.user.ui.quote.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnemex.zhengwuapp.R;

public class ZizhiFileAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ZizhiFileAdapter.MyViewHolder target;

  @UiThread
  public ZizhiFileAdapter$MyViewHolder_ViewBinding(ZizhiFileAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mFileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileName'", TextView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDelete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZizhiFileAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFileName = null;
    target.mDelete = null;
  }
}
