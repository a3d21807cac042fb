/*
 * Fills MsgDialog's two bound view fields from an inflated view tree and clears them again.
 * ButterKnife.bind(this, inflate) in MsgDialog.onCreateView reaches the two-argument constructor.
 */
package com.talnemex.zhengcaijia.user.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class MsgDialog_ViewBinding implements Unbinder {
  private MsgDialog target;

  @UiThread
  public MsgDialog_ViewBinding(MsgDialog target) {
    // Without an explicit root view, the dialog window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgDialog_ViewBinding(MsgDialog target, View source) {
    this.target = target;

    target.mContent = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'mContent'", TextView.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgDialog target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mSubmit = null;
  }
}
