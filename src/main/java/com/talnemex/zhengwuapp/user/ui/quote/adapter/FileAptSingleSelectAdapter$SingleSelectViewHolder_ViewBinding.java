/*
 * Connects a FileAptSingleSelectAdapter.SingleSelectViewHolder to its row: the constructor looks
 * up the checkbox and thumbnail ImageViews and the file-name TextView by id and stores them in the
 * holder. unbind() nulls all three, and calling it again throws IllegalStateException.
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

public class FileAptSingleSelectAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
  private FileAptSingleSelectAdapter.SingleSelectViewHolder target;

  @UiThread
  public FileAptSingleSelectAdapter$SingleSelectViewHolder_ViewBinding(
      FileAptSingleSelectAdapter.SingleSelectViewHolder target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when this id is missing or is not an
    // ImageView.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checked, "field 'mCheckBox'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileName'", TextView.class);
    target.mFileImg = Utils.findRequiredViewAsType(source, R.id.file_img, "field 'mFileImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileAptSingleSelectAdapter.SingleSelectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
    target.mFileName = null;
    target.mFileImg = null;
  }
}
