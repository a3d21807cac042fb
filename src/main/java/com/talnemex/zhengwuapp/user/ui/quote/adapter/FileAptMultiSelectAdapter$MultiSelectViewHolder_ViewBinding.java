/*
 * Connects a FileAptMultiSelectAdapter.MultiSelectViewHolder to its row: the constructor fills the
 * checkbox ImageView, the file-name TextView and the thumbnail ImageView from the view by id, and
 * unbind() sets all three back to null. Each lookup throws if its id is absent or holds another
 * view type.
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

public class FileAptMultiSelectAdapter$MultiSelectViewHolder_ViewBinding implements Unbinder {
  private FileAptMultiSelectAdapter.MultiSelectViewHolder target;

  @UiThread
  public FileAptMultiSelectAdapter$MultiSelectViewHolder_ViewBinding(
      FileAptMultiSelectAdapter.MultiSelectViewHolder target, View source) {
    this.target = target;

    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checked, "field 'mCheckBox'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileName'", TextView.class);
    target.mFileImg = Utils.findRequiredViewAsType(source, R.id.file_img, "field 'mFileImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileAptMultiSelectAdapter.MultiSelectViewHolder target = this.target;
    // target doubles as the bound flag: null means unbind() already ran, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
    target.mFileName = null;
    target.mFileImg = null;
  }
}
