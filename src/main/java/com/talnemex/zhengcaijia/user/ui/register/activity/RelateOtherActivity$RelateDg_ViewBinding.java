/*
 * Binds the dialog's submit button to its mSubmit field by looking up R.id.submit under a source
 * view, which defaults to the dialog window's decor view, and clears that field again on unbind.
 */
package com.talnemex.zhengcaijia.user.ui.register.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class RelateOtherActivity$RelateDg_ViewBinding implements Unbinder {
  private RelateOtherActivity.RelateDg target;

  @UiThread
  public RelateOtherActivity$RelateDg_ViewBinding(RelateOtherActivity.RelateDg target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RelateOtherActivity$RelateDg_ViewBinding(RelateOtherActivity.RelateDg target,
      View source) {
    this.target = target;

    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelateOtherActivity.RelateDg target = this.target;
    // target is nulled by the first unbind, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubmit = null;
  }
}
