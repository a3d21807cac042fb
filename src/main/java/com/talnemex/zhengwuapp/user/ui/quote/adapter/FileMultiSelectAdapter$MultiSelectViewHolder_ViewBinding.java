/*
 * Connects a FileMultiSelectAdapter row holder to its views and releases them again. The
 * constructor finds the check image (R.id.checked) and the file name label (R.id.file_name) in the
 * row view and stores them on the holder. It fails if either view is missing or has the wrong
 * type, and unbind clears both.
 */
package com.talnemex.zhengwuapp.user.ui.quote.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnemex.zhengwuapp.R;

public class FileMultiSelectAdapter$MultiSelectViewHolder_ViewBinding implements Unbinder {
  private FileMultiSelectAdapter.MultiSelectViewHolder target;

  @UiThread
  public FileMultiSelectAdapter$MultiSelectViewHolder_ViewBinding(
      FileMultiSelectAdapter.MultiSelectViewHolder target, View source) {
    this.target = target;

    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checked, "field 'mCheckBox'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileMultiSelectAdapter.MultiSelectViewHolder target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
    target.mFileName = null;
  }
}
