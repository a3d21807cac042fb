/*
 * Connects RegisterStep2Activity's annotated fields and click methods to views in its layout, and
 * undoes that in unbind. The constructor looks up title, msg_tip and auth_code as typed views and
 * casts get_auth to a TextView. It attaches debouncing click listeners that call getAuth(), back()
 * and next(). The three view fields keep the clickable views so unbind can detach their listeners.
 * unbind nulls the activity's fields and throws if it is called twice.
 */
package com.talnemex.zhengcaijia.user.ui.register.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnemex.zhengcaijia.R;

public class RegisterStep2Activity_ViewBinding implements Unbinder {
  private RegisterStep2Activity target;

  /**
   * The get_auth view, kept so unbind can remove its click listener.
   */
  private View view2131230898;

  /**
   * The back view, kept for the same reason.
   */
  private View view2131230777;

  /**
   * The next_step view, kept for the same reason.
   */
  private View view2131231007;

  @UiThread
  public RegisterStep2Activity_ViewBinding(RegisterStep2Activity target) {
    // Uses the window's decor view as the root that all lookups search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterStep2Activity_ViewBinding(final RegisterStep2Activity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw when the id is missing or the view has the wrong type,
    // naming the field in the message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.msg_tip = Utils.findRequiredViewAsType(source, R.id.msg_tip, "field 'msg_tip'", TextView.class);
    target.mAuth_code = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'mAuth_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_auth, "field 'getAuth' and method 'getAuth'");
    target.getAuth = Utils.castView(view, R.id.get_auth, "field 'getAuth'", TextView.class);
    view2131230898 = view;
    // The debouncing listener ignores a second click arriving before the first has been handled,
    // so getAuth is not fired twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getAuth();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131230777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step, "method 'next'");
    view2131231007 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterStep2Activity target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of touching
    // nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.msg_tip = null;
    target.mAuth_code = null;
    target.getAuth = null;

    view2131230898.setOnClickListener(null);
    view2131230898 = null;
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131231007.setOnClickListener(null);
    view2131231007 = null;
  }
}
