/*
 * Connects an EnquiryQuoteActivity to its layout. The constructor finds each required view by id
 * under a root view and assigns it to the matching activity field. It also attaches debounced
 * click listeners that call right() for the right-hand title text and back() for the back button.
 * unbind() nulls those fields and removes the listeners, and it can be called only once per
 * binding.
 */
package com.talnemex.zhengwuapp.user.ui.quote.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class EnquiryQuoteActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: unbind() reads and clears it, and throws if it is already null.
   */
  private EnquiryQuoteActivity target;

  /**
   * Only the two clickable views are kept, because unbind() must detach their listeners.
   */
  private View rightTvView;

  private View backView;

  @UiThread
  public EnquiryQuoteActivity_ViewBinding(EnquiryQuoteActivity target) {
    // Using the window's decor view as the root means setContentView must already have run, as
    // EnquiryQuoteActivity.onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnquiryQuoteActivity_ViewBinding(final EnquiryQuoteActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mGoods_num = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'mGoods_num'", RoundTextView.class);
    target.mGoods_title = Utils.findRequiredViewAsType(source, R.id.goods_title, "field 'mGoods_title'", TextView.class);
    target.quote_name = Utils.findRequiredViewAsType(source, R.id.quote_name, "field 'quote_name'", TextView.class);
    target.budget = Utils.findRequiredViewAsType(source, R.id.budget, "field 'budget'", TextView.class);
    target.goods_count = Utils.findRequiredViewAsType(source, R.id.goods_count, "field 'goods_count'", TextView.class);
    target.mConfig_req = Utils.findRequiredViewAsType(source, R.id.config_req, "field 'mConfig_req'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'mRightTv' and method 'right'");
    target.mRightTv = Utils.castView(view, R.id.right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has processed the
    // first one, which keeps a quick double tap from submitting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.right();
      }
    });
    // A missing id or a view of another class makes these lookups throw, so layout ids and field
    // types must match.
    target.mbrand_et = Utils.findRequiredViewAsType(source, R.id.brand_et, "field 'mbrand_et'", EditText.class);
    target.model_et = Utils.findRequiredViewAsType(source, R.id.model_et, "field 'model_et'", EditText.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price_et, "field 'mPrice'", EditText.class);
    target.mRemark_tv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'mRemark_tv'", TextView.class);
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

    rightTvView.setOnClickListener(null);
    rightTvView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
