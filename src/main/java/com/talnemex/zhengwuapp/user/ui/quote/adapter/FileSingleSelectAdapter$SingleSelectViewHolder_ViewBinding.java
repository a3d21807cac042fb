/*
 * Connects a FileSingleSelectAdapter row holder to its two views and releases them again. The
 * constructor looks up the check image and the file name label by id in the row view and stores
 * them on the holder. It fails if either view is missing or has the wrong type, and unbind sets
 * both back to null.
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

public class FileSingleSelectAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
  private FileSingleSelectAdapter.SingleSelectViewHolder target;

  @UiThread
  public FileSingleSelectAdapter$SingleSelectViewHolder_ViewBinding(
      FileSingleSelectAdapter.SingleSelectViewHolder target, View source) {
    this.target = target;

    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checked, "field 'mCheckBox'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileSingleSelectAdapter.SingleSelectViewHolder target = this.target;
    // Releasing twice is rejected because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
    target.mFileName = null;
  }
}
