/*
 * Attaches the three view fields of FileAptSingleSelectAdapter.SingleSelectViewHolder to the
 * checked, file_name and file_img views of a row. The constructor assigns them in place, so they
 * are ready once it returns. unbind nulls all three and throws on any later call.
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

public class FileAptSingleSelectAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
  private FileAptSingleSelectAdapter.SingleSelectViewHolder target;

  @UiThread
  public FileAptSingleSelectAdapter$SingleSelectViewHolder_ViewBinding(
      FileAptSingleSelectAdapter.SingleSelectViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type, and the
    // message names the field.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checked, "field 'mCheckBox'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileName'", TextView.class);
    target.mFileImg = Utils.findRequiredViewAsType(source, R.id.file_img, "field 'mFileImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileAptSingleSelectAdapter.SingleSelectViewHolder target = this.target;
    // Nulling target first makes any repeat unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
    target.mFileName = null;
    target.mFileImg = null;
  }
}
