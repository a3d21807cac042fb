/*
 * Binds the text view of a sort-option row holder and routes clicks on it to the holder's
 * `onSelected`. The click listener is debounced by ButterKnife. `unbind` removes that listener and
 * the references it holds, and like every ButterKnife binding it may run only once.
 */
package com.talnemex.zhengwuapp.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class SortSingleSelectAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
  private SortSingleSelectAdapter.SingleSelectViewHolder target;

  /**
   * Kept only so `unbind` can remove the click listener from the same view later.
   */
  private View textTvView;

  @UiThread
  public SortSingleSelectAdapter$SingleSelectViewHolder_ViewBinding(
      final SortSingleSelectAdapter.SingleSelectViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_tv, "field 'mText' and method 'onSelected'");
    target.mText = Utils.castView(view, R.id.text_tv, "field 'mText'", RoundTextView.class);
    textTvView = view;
    // The anonymous listener captures `target`, so it must be removed in `unbind` along with the
    // field.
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
    SortSingleSelectAdapter.SingleSelectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;

    textTvView.setOnClickListener(null);
    textTvView = null;
  }
}
