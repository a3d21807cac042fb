/*
 * Attaches the checked and file_name fields of FileMultiSelectAdapter.MultiSelectViewHolder to
 * views in a row, and clears them again. The constructor assigns both fields in place; unbind
 * nulls them and throws if called a second time.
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

public class FileMultiSelectAdapter$MultiSelectViewHolder_ViewBinding implements Unbinder {
  private FileMultiSelectAdapter.MultiSelectViewHolder target;

  @UiThread
  public FileMultiSelectAdapter$MultiSelectViewHolder_ViewBinding(
      FileMultiSelectAdapter.MultiSelectViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is of another type, and the
    // message names the field.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checked, "field 'mCheckBox'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileMultiSelectAdapter.MultiSelectViewHolder target = this.target;
    // A repeat unbind finds target already null and stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
    target.mFileName = null;
  }
}
