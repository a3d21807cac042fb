/*
 * Binds ServiceQQActivity's mQQ_list field to the qq_list view of its layout and clears it on
 * unbind; no click handlers are bound, so unbind only nulls that field.
 */
package com.talnemex.zhengcaijia.user.ui.my.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnemex.zhengcaijia.R;

public class ServiceQQActivity_ViewBinding implements Unbinder {
  private ServiceQQActivity target;

  @UiThread
  public ServiceQQActivity_ViewBinding(ServiceQQActivity target) {
    // The decor view is the search root, so the id is looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceQQActivity_ViewBinding(ServiceQQActivity target, View source) {
    this.target = target;

    target.mQQ_list = Utils.findRequiredViewAsType(source, R.id.qq_list, "field 'mQQ_list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceQQActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQQ_list = null;
  }
}
