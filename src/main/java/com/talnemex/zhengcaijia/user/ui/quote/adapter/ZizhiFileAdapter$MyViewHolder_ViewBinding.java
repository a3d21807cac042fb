/*
 * Holds the view lookups for a ZizhiFileAdapter row holder: ButterKnife.bind on a MyViewHolder
 * creates this binding, which fills mFileName and mDelete from the row view, and unbind later
 * clears them.
 */
package com.talnemex.zhengcaijia.user.ui.quote.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnemex.zhengcaijia.R;

public class ZizhiFileAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ZizhiFileAdapter.MyViewHolder target;

  @UiThread
  public ZizhiFileAdapter$MyViewHolder_ViewBinding(ZizhiFileAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView; the quoted text names
    // the field in that error.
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
