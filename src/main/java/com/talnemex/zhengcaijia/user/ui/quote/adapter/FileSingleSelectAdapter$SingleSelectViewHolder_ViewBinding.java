/*
 * Attaches the checked and file_name fields of FileSingleSelectAdapter.SingleSelectViewHolder to
 * views in a row, and clears them again. The constructor assigns both fields in place; unbind
 * nulls them and can run only once.
 */
package com.talnemex.zhengcaijia.user.ui.quote.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnemex.zhengcaijia.R;

public class FileSingleSelectAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
  private FileSingleSelectAdapter.SingleSelectViewHolder target;

  @UiThread
  public FileSingleSelectAdapter$SingleSelectViewHolder_ViewBinding(
      FileSingleSelectAdapter.SingleSelectViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, and the
    // message names the field.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checked, "field 'mCheckBox'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileSingleSelectAdapter.SingleSelectViewHolder target = this.target;
    // Throws on a second unbind, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
    target.mFileName = null;
  }
}
