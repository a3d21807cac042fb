/*
 * Connects RegisterStep2Activity's annotated fields and click handlers to views in its layout, and
 * undoes that on unbind(). The constructor finds each required view and assigns it to the
 * activity's field. It routes clicks on get_auth, back and next_step to getAuth(), back() and
 * next(), and keeps those three views so unbind() can remove their listeners. unbind() may run
 * once; a second call throws IllegalStateException.
 */
package com.talnemex.zhengwuapp.user.ui.register.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnemex.zhengwuapp.R;

public class RegisterStep2Activity_ViewBinding implements Unbinder {
  private RegisterStep2Activity target;

  private View view2131624236;

  private View view2131624086;

  private View view2131624226;

  @UiThread
  public RegisterStep2Activity_ViewBinding(RegisterStep2Activity target) {
    // When only the activity is given, its window's decor view is the root that is searched for
    // the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterStep2Activity_ViewBinding(final RegisterStep2Activity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.msg_tip = Utils.findRequiredViewAsType(source, R.id.msg_tip, "field 'msg_tip'", TextView.class);
    target.mAuth_code = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'mAuth_code'", EditText.class);
    // get_auth is both a bound field and a click target, so it is looked up once as a plain View
    // and then cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.get_auth, "field 'getAuth' and method 'getAuth'");
    target.getAuth = Utils.castView(view, R.id.get_auth, "field 'getAuth'", TextView.class);
    view2131624236 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before it calls the activity's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getAuth();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131624086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step, "method 'next'");
    view2131624226 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat call fail the check above. Removing the listeners
    // drops the handlers that capture the activity, and the view fields are nulled afterwards.
    this.target = null;

    target.mTitle = null;
    target.msg_tip = null;
    target.mAuth_code = null;
    target.getAuth = null;

    view2131624236.setOnClickListener(null);
    view2131624236 = null;
    view2131624086.setOnClickListener(null);
    view2131624086 = null;
    view2131624226.setOnClickListener(null);
    view2131624226 = null;
  }
}
