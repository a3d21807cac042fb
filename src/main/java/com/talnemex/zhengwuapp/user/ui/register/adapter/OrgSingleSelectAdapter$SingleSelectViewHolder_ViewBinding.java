/*
 * Connects the row view holder's text field to its layout view: the constructor looks up the
 * required view by id and checks its type. unbind releases that field and can run only once per
 * binding.
 */
package com.talnemex.zhengwuapp.user.ui.register.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class OrgSingleSelectAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
  private OrgSingleSelectAdapter.SingleSelectViewHolder target;

  @UiThread
  public OrgSingleSelectAdapter$SingleSelectViewHolder_ViewBinding(OrgSingleSelectAdapter.SingleSelectViewHolder target,
      View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mText'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrgSingleSelectAdapter.SingleSelectViewHolder target = this.target;
    // A second unbind finds target already null and fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
