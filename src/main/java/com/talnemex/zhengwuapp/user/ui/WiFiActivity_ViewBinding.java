/*
 * Binds WiFiActivity's two text views and the back button's click handler from a view tree, and
 * unbind clears them again. The one-argument constructor uses the window's decor view as that
 * tree. The back button is kept in view2131624086 so that unbind can detach its listener.
 */
package com.talnemex.zhengwuapp.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class WiFiActivity_ViewBinding implements Unbinder {
  private WiFiActivity target;

  private View view2131624086;

  @UiThread
  public WiFiActivity_ViewBinding(WiFiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WiFiActivity_ViewBinding(final WiFiActivity target, View source) {
    this.target = target;

    View view;
    target.mTxtStateHint = Utils.findRequiredViewAsType(source, R.id.wifi_state_hint, "field 'mTxtStateHint'", TextView.class);
    target.mTxtAddress = Utils.findRequiredViewAsType(source, R.id.wifi_address, "field 'mTxtAddress'", RoundTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131624086 = view;
    // Debouncing keeps a quick double tap from calling back() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WiFiActivity target = this.target;
    // target is cleared below, so a second unbind call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtStateHint = null;
    target.mTxtAddress = null;

    view2131624086.setOnClickListener(null);
    view2131624086 = null;
  }
}
