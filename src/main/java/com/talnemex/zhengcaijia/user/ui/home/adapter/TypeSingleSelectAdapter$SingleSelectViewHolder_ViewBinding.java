/*
 * Binds the text_tv view of a TypeSingleSelectAdapter row holder and forwards its clicks to
 * onSelected. The raw view is kept alongside the typed field so unbind can detach the listener. A
 * second unbind call throws.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class TypeSingleSelectAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
  private TypeSingleSelectAdapter.SingleSelectViewHolder target;

  private View textTvView;

  @UiThread
  public TypeSingleSelectAdapter$SingleSelectViewHolder_ViewBinding(
      final TypeSingleSelectAdapter.SingleSelectViewHolder target, View source) {
    this.target = target;

    View view;
    // One required lookup feeds both the mText field and the click handler. A missing or
    // differently typed text_tv fails here with a message naming both.
    view = Utils.findRequiredView(source, R.id.text_tv, "field 'mText' and method 'onSelected'");
    target.mText = Utils.castView(view, R.id.text_tv, "field 'mText'", RoundTextView.class);
    textTvView = view;
    // The listener wraps onSelected in a ButterKnife debouncing click listener, which gates
    // repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TypeSingleSelectAdapter.SingleSelectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;

    // Clearing the listener before dropping the view stops taps on a detached row from reaching a
    // holder whose fields are now null.
    textTvView.setOnClickListener(null);
    textTvView = null;
  }
}
