/*
 * Attaches the three view fields of FileAptMultiSelectAdapter.MultiSelectViewHolder to the
 * checked, file_name and file_img views of a row. The constructor assigns them in place, so the
 * holder can use them as soon as it returns. unbind nulls all three and refuses a second call.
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

public class FileAptMultiSelectAdapter$MultiSelectViewHolder_ViewBinding implements Unbinder {
  private FileAptMultiSelectAdapter.MultiSelectViewHolder target;

  @UiThread
  public FileAptMultiSelectAdapter$MultiSelectViewHolder_ViewBinding(
      FileAptMultiSelectAdapter.MultiSelectViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has a different type, and the
    // message names the field.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checked, "field 'mCheckBox'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileName'", TextView.class);
    target.mFileImg = Utils.findRequiredViewAsType(source, R.id.file_img, "field 'mFileImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileAptMultiSelectAdapter.MultiSelectViewHolder target = this.target;
    // Clearing target first makes any later unbind fail here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
    target.mFileName = null;
    target.mFileImg = null;
  }
}
