/*
 * Binds the four widgets of the AnswerStep3Activity.RecoDg dialog to that dialog's fields by
 * resource id, and nulls them again in unbind.
 */
package com.talnemex.zhengcaijia.user.ui.counsel.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.zcw.togglebutton.ToggleButton;

public class AnswerStep3Activity$RecoDg_ViewBinding implements Unbinder {
  private AnswerStep3Activity.RecoDg target;

  @UiThread
  public AnswerStep3Activity$RecoDg_ViewBinding(AnswerStep3Activity.RecoDg target) {
    // Searches from the dialog window's decor view, so the dialog's content must already be
    // inflated into that window when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnswerStep3Activity$RecoDg_ViewBinding(AnswerStep3Activity.RecoDg target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, if the id is not found under source or
    // the view is not of the requested class.
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", EditText.class);
    target.mtoggle_btn = Utils.findRequiredViewAsType(source, R.id.toggle_btn, "field 'mtoggle_btn'", ToggleButton.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", RoundTextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerStep3Activity.RecoDg target = this.target;
    // A second unbind call is rejected rather than ignored; target is nulled before the fields so
    // that any later call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrice = null;
    target.mtoggle_btn = null;
    target.mSubmit = null;
    target.mCancel = null;
  }
}
