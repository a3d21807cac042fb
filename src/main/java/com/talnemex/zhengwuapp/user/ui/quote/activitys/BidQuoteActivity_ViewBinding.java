/*
 * Wires a BidQuoteActivity to its layout. The constructor looks up each required view by id under
 * a root view and stores it in the activity's matching field. It also attaches debounced click
 * listeners that forward taps on the right-hand title text, the brand field and the back button to
 * the activity's right(), brand() and back() methods. unbind() reverses this by nulling those
 * fields and detaching the listeners. It can run only once, because it clears the target and a
 * second call then throws.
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

public class BidQuoteActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind(). A null value marks the binding as
   * already released.
   */
  private BidQuoteActivity target;

  /**
   * Views that carry click listeners are kept here so unbind() can detach their listeners later.
   * The back view has no field in the activity at all.
   */
  private View rightTvView;

  private View brandEtView;

  private View backView;

  @UiThread
  public BidQuoteActivity_ViewBinding(BidQuoteActivity target) {
    // Searches the window's whole decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BidQuoteActivity_ViewBinding(final BidQuoteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // given class, so layout and field types must stay in step. The quoted text only names the
    // member in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mGoods_num = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'mGoods_num'", RoundTextView.class);
    target.mGoods_title = Utils.findRequiredViewAsType(source, R.id.goods_title, "field 'mGoods_title'", TextView.class);
    target.quote_name = Utils.findRequiredViewAsType(source, R.id.quote_name, "field 'quote_name'", TextView.class);
    target.budget = Utils.findRequiredViewAsType(source, R.id.budget, "field 'budget'", TextView.class);
    target.goods_count = Utils.findRequiredViewAsType(source, R.id.goods_count, "field 'goods_count'", TextView.class);
    target.mConfig_req = Utils.findRequiredViewAsType(source, R.id.config_req, "field 'mConfig_req'", TextView.class);
    // The same view feeds both a field and a click method, so it is found once and then cast
    // rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'mRightTv' and method 'right'");
    target.mRightTv = Utils.castView(view, R.id.right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.right();
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_et, "field 'mbrand_et' and method 'brand'");
    target.mbrand_et = Utils.castView(view, R.id.brand_et, "field 'mbrand_et'", TextView.class);
    brandEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.brand();
      }
    });
    target.mFree = Utils.findRequiredViewAsType(source, R.id.free_et, "field 'mFree'", EditText.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price_et, "field 'mPrice'", EditText.class);
    target.chengno = Utils.findRequiredViewAsType(source, R.id.chengno, "field 'chengno'", TextView.class);
    target.freetime = Utils.findRequiredViewAsType(source, R.id.freetime, "field 'freetime'", TextView.class);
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
    BidQuoteActivity target = this.target;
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
    target.mFree = null;
    target.mPrice = null;
    target.chengno = null;
    target.freetime = null;
    target.mRemark_tv = null;

    rightTvView.setOnClickListener(null);
    rightTvView = null;
    brandEtView.setOnClickListener(null);
    brandEtView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
