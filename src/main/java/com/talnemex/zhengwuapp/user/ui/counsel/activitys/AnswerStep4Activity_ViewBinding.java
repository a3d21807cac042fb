/*
 * Binds AnswerStep4Activity's four annotated views and its back and submit click handlers, and
 * undoes all of them on unbind. The two clickable views are kept in fields so unbind can detach
 * their listeners.
 */
package com.talnemex.zhengwuapp.user.ui.counsel.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.talnemex.zhengwuapp.R;

public class AnswerStep4Activity_ViewBinding implements Unbinder {
  private AnswerStep4Activity target;

  private View view2131624086;

  private View view2131624105;

  @UiThread
  public AnswerStep4Activity_ViewBinding(AnswerStep4Activity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnswerStep4Activity_ViewBinding(final AnswerStep4Activity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call fails with the quoted field name if the id is missing or
    // has the wrong type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'mEditText'", EditText.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    target.mAddimg = Utils.findRequiredViewAsType(source, R.id.add_img, "field 'mAddimg'", BGASortableNinePhotoLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131624086 = view;
    // The debouncing listener stops a quick double tap from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'right'");
    view2131624105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.right();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerStep4Activity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mEditText = null;
    target.mCheckBox = null;
    target.mAddimg = null;

    // Clearing the listeners drops the views' references to the activity through the click
    // handlers.
    view2131624086.setOnClickListener(null);
    view2131624086 = null;
    view2131624105.setOnClickListener(null);
    view2131624105 = null;
  }
}
