/*
 * Connects PurchaseCounselSettingActivity's annotated fields to its layout views, and its back()
 * method to clicks on the back view. The constructor looks up each view by id under the given
 * root, by default the activity window's decor view, checks its type and stores it in the
 * activity. unbind reverses this by nulling those fields and removing the click listener, and it
 * may run only once.
 */
package com.talnemex.zhengcaijia.user.ui.msg.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.views.flow.FlowTagLayout;
import com.zcw.togglebutton.ToggleButton;

public class PurchaseCounselSettingActivity_ViewBinding implements Unbinder {
  private PurchaseCounselSettingActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View view2131230777;

  @UiThread
  public PurchaseCounselSettingActivity_ViewBinding(PurchaseCounselSettingActivity target) {
    // The decor view is the window's root, so every id from setContentView is found under it;
    // binding must therefore happen after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseCounselSettingActivity_ViewBinding(final PurchaseCounselSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // When an id is missing or the view has another type, the required lookups throw an exception
    // naming the field instead of leaving it null.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.tags, "field 'mTagLayout'", FlowTagLayout.class);
    target.mToggleButton1 = Utils.findRequiredViewAsType(source, R.id.togglebtn1, "field 'mToggleButton1'", ToggleButton.class);
    target.mToggleButton2 = Utils.findRequiredViewAsType(source, R.id.togglebtn2, "field 'mToggleButton2'", ToggleButton.class);
    target.mToggleButton3 = Utils.findRequiredViewAsType(source, R.id.togglebtn3, "field 'mToggleButton3'", ToggleButton.class);
    target.mToggleButton4 = Utils.findRequiredViewAsType(source, R.id.togglebtn4, "field 'mToggleButton4'", ToggleButton.class);
    target.mToggleButton5 = Utils.findRequiredViewAsType(source, R.id.togglebtn5, "field 'mToggleButton5'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131230777 = view;
    // The debouncing listener drops rapid repeat taps, so one double-tap does not call back()
    // twice.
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
    // A second unbind throws rather than doing nothing, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTagLayout = null;
    target.mToggleButton1 = null;
    target.mToggleButton2 = null;
    target.mToggleButton3 = null;
    target.mToggleButton4 = null;
    target.mToggleButton5 = null;

    // The listener holds the activity through the captured target, so it is removed before the
    // view reference is dropped.
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
  }
}
