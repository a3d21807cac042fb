/*
 * Binds ServiceQQActivity's mQQ_list to the qq_list view when constructed; unbind() clears the
 * field and drops the target, and a second call throws IllegalStateException.
 */
package com.talnemex.zhengwuapp.user.ui.my.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnemex.zhengwuapp.R;

public class ServiceQQActivity_ViewBinding implements Unbinder {
  private ServiceQQActivity target;

  @UiThread
  public ServiceQQActivity_ViewBinding(ServiceQQActivity target) {
    // The one-argument form looks up views in the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceQQActivity_ViewBinding(ServiceQQActivity target, View source) {
    this.target = target;

    // The lookup fails, naming the field, if qq_list is absent or is not a ListView.
    target.mQQ_list = Utils.findRequiredViewAsType(source, R.id.qq_list, "field 'mQQ_list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceQQActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQQ_list = null;
  }
}
