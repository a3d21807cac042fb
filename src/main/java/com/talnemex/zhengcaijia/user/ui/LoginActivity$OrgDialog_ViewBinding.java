/*
 * Binds the two view fields of LoginActivity.OrgDialog to views found by id, and clears them again
 * on unbind. The one-argument constructor searches from the dialog window's decor view, while the
 * two-argument one searches any given root.
 */
package com.talnemex.zhengcaijia.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class LoginActivity$OrgDialog_ViewBinding implements Unbinder {
  private LoginActivity.OrgDialog target;

  @UiThread
  public LoginActivity$OrgDialog_ViewBinding(LoginActivity.OrgDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity$OrgDialog_ViewBinding(LoginActivity.OrgDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, with the quoted field name in its message, if the id is
    // missing or the view is not of the given type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity.OrgDialog target = this.target;
    // The target is nulled first, so a second unbind() call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCancel = null;
  }
}
