/*
 * Connects BidGoodsQuoteActivity's annotated fields and click handlers to the views of its layout,
 * and undoes that wiring on unbind. The constructor looks up each required view by id, casts it to
 * the field's type and assigns it to the activity. It also attaches listeners that forward clicks
 * on right_tv to right() and clicks on back to back(). The two clicked views are kept so that
 * unbind can detach their listeners after it nulls every field on the activity.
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

public class BidGoodsQuoteActivity_ViewBinding implements Unbinder {
    private BidGoodsQuoteActivity target;
    private View rightTvView;
    private View backView;

    @UiThread
    public BidGoodsQuoteActivity_ViewBinding(BidGoodsQuoteActivity target) {
        // Uses the window's decor view as the search root, so every bound id has to be found in
        // the activity's own view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BidGoodsQuoteActivity_ViewBinding(final BidGoodsQuoteActivity target, View source) {
        this.target = target;

        // A missing view or a view of the wrong type fails here at bind time, with the quoted
        // field name in the error, rather than surfacing later as a null field.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mGoods_num = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'mGoods_num'", RoundTextView.class);
        target.mGoods_title = Utils.findRequiredViewAsType(source, R.id.goods_title, "field 'mGoods_title'", TextView.class);
        target.quote_name = Utils.findRequiredViewAsType(source, R.id.quote_name, "field 'quote_name'", TextView.class);
        target.budget = Utils.findRequiredViewAsType(source, R.id.budget, "field 'budget'", TextView.class);
        target.goods_count = Utils.findRequiredViewAsType(source, R.id.goods_count, "field 'goods_count'", TextView.class);
        target.mConfig_req = Utils.findRequiredViewAsType(source, R.id.config_req, "field 'mConfig_req'", TextView.class);
        target.chengno = Utils.findRequiredViewAsType(source, R.id.chengno, "field 'chengno'", TextView.class);
        // right_tv is both a field and a click target, so it is looked up once as a plain View,
        // then cast for the field and kept for unbind.
        View view = Utils.findRequiredView(source, R.id.right_tv, "field 'mRightTv' and method 'right'");
        target.mRightTv = Utils.castView(view, R.id.right_tv, "field 'mRightTv'", TextView.class);
        rightTvView = view;
        // The debouncing listener ignores further clicks while one is being handled, so a quick
        // double tap runs right() only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.right();
            }
        });
        target.mFree = Utils.findRequiredViewAsType(source, R.id.free_et, "field 'mFree'", EditText.class);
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
        BidGoodsQuoteActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mGoods_num = null;
        target.mGoods_title = null;
        target.quote_name = null;
        target.budget = null;
        target.goods_count = null;
        target.mConfig_req = null;
        target.chengno = null;
        target.mRightTv = null;
        target.mFree = null;
        target.mPrice = null;
        target.mRemark_tv = null;

        // Listeners are removed through the kept views, because the activity has no field that
        // refers to the back view.
        rightTvView.setOnClickListener(null);
        rightTvView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
