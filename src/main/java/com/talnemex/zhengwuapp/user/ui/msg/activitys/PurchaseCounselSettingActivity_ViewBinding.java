/*
 * Connects PurchaseCounselSettingActivity's annotated fields and back click to views found by id,
 * and undoes this on unbind. The one-argument constructor searches the window's decor view; the
 * two-argument one fills the title, tag layout and five switches and routes clicks on the back
 * view to target.back(). unbind clears the fields and the click listener and may run only once.
 */
package com.talnemex.zhengwuapp.user.ui.msg.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.views.flow.FlowTagLayout;
import com.zcw.togglebutton.ToggleButton;

public class PurchaseCounselSettingActivity_ViewBinding implements Unbinder {
  private PurchaseCounselSettingActivity target;

  /**
   * Kept so unbind can remove the back click listener.
   */
  private View view2131624086;

  @UiThread
  public PurchaseCounselSettingActivity_ViewBinding(PurchaseCounselSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseCounselSettingActivity_ViewBinding(final PurchaseCounselSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or the view is not of the given class; the quoted
    // name is used in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.tags, "field 'mTagLayout'", FlowTagLayout.class);
    target.mToggleButton1 = Utils.findRequiredViewAsType(source, R.id.togglebtn1, "field 'mToggleButton1'", ToggleButton.class);
    target.mToggleButton2 = Utils.findRequiredViewAsType(source, R.id.togglebtn2, "field 'mToggleButton2'", ToggleButton.class);
    target.mToggleButton3 = Utils.findRequiredViewAsType(source, R.id.togglebtn3, "field 'mToggleButton3'", ToggleButton.class);
    target.mToggleButton4 = Utils.findRequiredViewAsType(source, R.id.togglebtn4, "field 'mToggleButton4'", ToggleButton.class);
    target.mToggleButton5 = Utils.findRequiredViewAsType(source, R.id.togglebtn5, "field 'mToggleButton5'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131624086 = view;
    // The debouncing listener drops rapid repeat clicks before calling back().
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
    PurchaseCounselSettingActivity target = this.target;
    // A second unbind throws, since target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTagLayout = null;
    target.mToggleButton1 = null;
    target.mToggleButton2 = null;
    target.mToggleButton3 = null;
    target.mToggleButton4 = null;
    target.mToggleButton5 = null;

    view2131624086.setOnClickListener(null);
    view2131624086 = null;
  }
}
