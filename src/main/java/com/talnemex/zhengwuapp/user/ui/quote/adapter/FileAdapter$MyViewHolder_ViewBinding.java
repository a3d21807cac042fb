/*
 * Wires a FileAdapter.MyViewHolder to its row view: the constructor looks up the file_name and
 * delete TextViews by id and stores them in the holder. unbind() sets both fields back to null,
 * and calling it a second time throws IllegalStateException.
 */
package com.talnemex.zhengwuapp.user.ui.quote.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnemex.zhengwuapp.R;

public class FileAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FileAdapter.MyViewHolder target;

  @UiThread
  public FileAdapter$MyViewHolder_ViewBinding(FileAdapter.MyViewHolder target, View source) {
    this.target = target;

    // This throws if the id is absent or is not a TextView, and the quoted field name goes into
    // that error message.
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileName'", TextView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDelete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFileName = null;
    target.mDelete = null;
  }
}
