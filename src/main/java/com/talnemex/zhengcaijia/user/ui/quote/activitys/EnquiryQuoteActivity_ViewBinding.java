/*
 * Connects EnquiryQuoteActivity's annotated fields to the views in its layout and sends clicks on
 * the right title text and the back view to right() and back(). The one-argument constructor uses
 * the window's decor view as its root, so the activity's content view must already be set.
 * unbind() clears every bound field and both listeners, and it may run only once.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class EnquiryQuoteActivity_ViewBinding implements Unbinder {
  private EnquiryQuoteActivity target;

  private View rightTvView;

  private View backView;

  @UiThread
  public EnquiryQuoteActivity_ViewBinding(EnquiryQuoteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnquiryQuoteActivity_ViewBinding(final EnquiryQuoteActivity target, View source) {
    this.target = target;

    View view;
    // If a view is missing or has another type, findRequiredViewAsType throws an exception that
    // names the field in the given description.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mGoods_num = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'mGoods_num'", RoundTextView.class);
    target.mGoods_title = Utils.findRequiredViewAsType(source, R.id.goods_title, "field 'mGoods_title'", TextView.class);
    target.quote_name = Utils.findRequiredViewAsType(source, R.id.quote_name, "field 'quote_name'", TextView.class);
    target.budget = Utils.findRequiredViewAsType(source, R.id.budget, "field 'budget'", TextView.class);
    target.goods_count = Utils.findRequiredViewAsType(source, R.id.goods_count, "field 'goods_count'", TextView.class);
    target.mConfig_req = Utils.findRequiredViewAsType(source, R.id.config_req, "field 'mConfig_req'", TextView.class);
    // A single lookup serves both the mRightTv field and the right() click handler, so the same
    // view is kept in rightTvView for unbinding.
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'mRightTv' and method 'right'");
    target.mRightTv = Utils.castView(view, R.id.right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    // ButterKnife's debouncing listener drops a second click that arrives in quick succession, so
    // one tap cannot submit the quote twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.right();
      }
    });
    target.mbrand_et = Utils.findRequiredViewAsType(source, R.id.brand_et, "field 'mbrand_et'", EditText.class);
    target.model_et = Utils.findRequiredViewAsType(source, R.id.model_et, "field 'model_et'", EditText.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price_et, "field 'mPrice'", EditText.class);
    target.mRemark_tv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'mRemark_tv'", TextView.class);
    // The back view has no field of its own; it is kept only so its listener can be removed in
    // unbind().
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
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
    EnquiryQuoteActivity target = this.target;
    // A second unbind() throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mGoods_num = null;
    target.mGoods_title = null;
    target.quote_name = null;
    target.budget = null;
    target.goods_count = null;
    target.mConfig_req = null;
    target.mRightTv = null;
    target.mbrand_et = null;
    target.model_et = null;
    target.mPrice = null;
    target.mRemark_tv = null;

    // The listeners are detached as well, so the views no longer point back at the finished
    // activity.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
