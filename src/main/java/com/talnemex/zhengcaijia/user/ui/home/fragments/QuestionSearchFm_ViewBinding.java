/*
 * Binds QuestionSearchFm's four view fields from source and routes clicks on the clear view to
 * target.clear() through a debouncing listener. Only the clear view is kept in a field here,
 * because it is the only one with a listener to detach. unbind() nulls the four fields, removes
 * that listener, and throws IllegalStateException if the bindings were already cleared.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.talnemex.zhengcaijia.R;

public class QuestionSearchFm_ViewBinding implements Unbinder {
  private QuestionSearchFm target;

  private View view2131230814;

  @UiThread
  public QuestionSearchFm_ViewBinding(final QuestionSearchFm target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearch'", EditText.class);
    target.mtishi = Utils.findRequiredViewAsType(source, R.id.tishi, "field 'mtishi'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", BGARefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.q_list, "field 'mRecyclerView'", RecyclerView.class);
    // The clear view has no field on target; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.clear, "method 'clear'");
    view2131230814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionSearchFm target = this.target;
    // Calling unbind() twice fails here, before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearch = null;
    target.mtishi = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;

    view2131230814.setOnClickListener(null);
    view2131230814 = null;
  }
}
