/*
 * Connects BidGoodsQuoteActivity's annotated fields and click handlers to the views in its layout
 * through ButterKnife's lookup helpers. The constructor resolves each id under a root view and
 * assigns the matching field. It attaches debouncing click listeners that forward right_tv to
 * right() and back to back(). unbind() reverses all of this by nulling the fields and detaching
 * both listeners. A second call throws because the target has already been cleared.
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

public class BidGoodsQuoteActivity_ViewBinding implements Unbinder {
    private BidGoodsQuoteActivity target;

    /**
     * These two fields keep the views that got click listeners so unbind() can detach them.
     */
    private View view2131231090;

    private View view2131230777;

    @UiThread
    public BidGoodsQuoteActivity_ViewBinding(BidGoodsQuoteActivity target) {
        // Without an explicit root, lookups start from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BidGoodsQuoteActivity_ViewBinding(final BidGoodsQuoteActivity target, View source) {
        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mGoods_num = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'mGoods_num'", RoundTextView.class);
        target.mGoods_title = Utils.findRequiredViewAsType(source, R.id.goods_title, "field 'mGoods_title'", TextView.class);
        target.quote_name = Utils.findRequiredViewAsType(source, R.id.quote_name, "field 'quote_name'", TextView.class);
        target.budget = Utils.findRequiredViewAsType(source, R.id.budget, "field 'budget'", TextView.class);
        target.goods_count = Utils.findRequiredViewAsType(source, R.id.goods_count, "field 'goods_count'", TextView.class);
        target.mConfig_req = Utils.findRequiredViewAsType(source, R.id.config_req, "field 'mConfig_req'", TextView.class);
        target.chengno = Utils.findRequiredViewAsType(source, R.id.chengno, "field 'chengno'", TextView.class);
        // right_tv is both a bound field and a click target, so it is looked up once, then cast
        // and given a listener.
        view = Utils.findRequiredView(source, R.id.right_tv, "field 'mRightTv' and method 'right'");
        target.mRightTv = Utils.castView(view, R.id.right_tv, "field 'mRightTv'", TextView.class);
        view2131231090 = view;
        // DebouncingOnClickListener forwards to right() through doClick, so the quote is confirmed
        // by this listener.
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
        view2131230777 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BidGoodsQuoteActivity target = this.target;
        // The target is cleared first, which makes this guard reject a repeated unbind.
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

        // Detaching the listeners stops them from holding the activity after unbinding.
        view2131231090.setOnClickListener(null);
        view2131231090 = null;
        view2131230777.setOnClickListener(null);
        view2131230777 = null;
    }
}
