/*
 * Binds the answer screen's fields to views in its layout and wires the back and submit views to
 * the activity's back() and right(). unbind() undoes all of it. The two click views are kept in
 * fields so their listeners can be removed later.
 */
package com.talnemex.zhengcaijia.user.ui.counsel.activitys;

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

import com.talnemex.zhengcaijia.R;

public class AnswerStep4Activity_ViewBinding implements Unbinder {
  private AnswerStep4Activity target;

  private View view2131230777;

  private View view2131231154;

  @UiThread
  public AnswerStep4Activity_ViewBinding(AnswerStep4Activity target) {
    // The single-argument form uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnswerStep4Activity_ViewBinding(final AnswerStep4Activity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if a view is missing or has the wrong type, naming the field in
    // the message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'mEditText'", EditText.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    target.mAddimg = Utils.findRequiredViewAsType(source, R.id.add_img, "field 'mAddimg'", BGASortableNinePhotoLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131230777 = view;
    // The debouncing listener ignores clicks that arrive too soon after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'right'");
    view2131231154 = view;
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
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mEditText = null;
    target.mCheckBox = null;
    target.mAddimg = null;

    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131231154.setOnClickListener(null);
    view2131231154 = null;
  }
}
