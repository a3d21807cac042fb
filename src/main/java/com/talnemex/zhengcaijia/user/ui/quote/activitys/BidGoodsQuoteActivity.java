/*
 * Shows one goods item from a quote so the user can enter a unit price and a free-service period
 * for it, then hands the entry back to the calling screen. onCreate reads the item index, quote
 * name, goods id and the TQuoteGoodsVo from the intent, binds the views, and initUI fills them
 * from the item at that index while attaching a watcher that shapes the price text. Tapping the
 * confirm view runs check() against the item's budget and service-time limit. If every check
 * passes, the entry is returned as a JSON string with RESULT_OK.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.model.TQuoteGoodsVo;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BidGoodsQuoteActivity extends UserInfoBasedActvity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.goods_num)
    RoundTextView mGoods_num;
    @BindView(R.id.goods_title)
    TextView mGoods_title;
    @BindView(R.id.quote_name)
    TextView quote_name;
    @BindView(R.id.budget)
    TextView budget;
    @BindView(R.id.goods_count)
    TextView goods_count;
    @BindView(R.id.config_req)
    TextView mConfig_req;
    @BindView(R.id.chengno)
    TextView chengno;
    @BindView(R.id.right_tv)
    TextView mRightTv;
    @BindView(R.id.free_et)
    EditText mFree;
    @BindView(R.id.price_et)
    EditText mPrice;
    @BindView(R.id.remark_tv)
    TextView mRemark_tv;
    /**
     * id is the goods id sent back as commerceGoodsId; pos indexes both the goods list and the
     * "商品N" label.
     */
    private String id, name;
    private int pos;
    private TQuoteGoodsVo mTQuoteGoodsVo;

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUserCache is an inherited field; it is set before the layout so base-class code can use
        // it from the start.
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
            pos = intent.getIntExtra("pos", -1);
            mTQuoteGoodsVo = (TQuoteGoodsVo) intent.getSerializableExtra("data");
        }
        // Extras are read before the layout, and views must be bound before initUI touches them,
        // so this order matters.
        setContentView(R.layout.bid_goods_quote_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI() {
        // Only this item of the list is shown; check() reads the same index again for its limits.
        TQuoteGoodsVo.GoodsList goodsList = mTQuoteGoodsVo.getGoodsList().get(pos);
        mTitle.setText(getResources().getString(R.string.tab_quote));
        mRightTv.setText("确定报价");
        quote_name.setText(name);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mGoods_num.setText("商品" + (pos + 1));
        if (TextUtils.isEmpty(goodsList.getRemark())) {
            mRemark_tv.setVisibility(View.GONE);
        } else {
            mRemark_tv.setVisibility(View.VISIBLE);
            // The remark is HTML-escaped so any markup characters in it show literally, while only
            // the label is coloured.
            mRemark_tv.setText(Html.fromHtml("<font color=\"#FD4F3E\">备注：</font>" + TextUtils.htmlEncode(goodsList.getRemark())));
        }
        mGoods_title.setText(goodsList.getStockDirName());
        // Goods type 1 shows the goods name; any other type shows the configuration remark
        // instead.
        if (goodsList.getGoodsType() == 1) {
            mConfig_req.setText("商品名称：" + goodsList.getGoodsName());
        } else {
            mConfig_req.setText("配置要求：" + goodsList.getConfigRemak());

        }
        goods_count.setText("数量：" + goodsList.getGoodsNum() + "(件)");
        if (!TextUtils.isEmpty(goodsList.getStockLimit())) {
            budget.setText("采购预算:￥" + LecoUtil.formatStrPrice(goodsList.getStockLimit()));
        } else {
            budget.setText("采购预算:");
        }
        if (!TextUtils.isEmpty(goodsList.getPrice())) {
            // Commas are stripped so the prefilled field holds a plain number that check() and
            // right() can parse.
            mPrice.setText(LecoUtil.formatStrPrice(goodsList.getPrice()).replace(",", ""));
        }
        // getFreeSerTime() must be empty or a numeric string. The value is truncated for display,
        // e.g. "12.0" shows as "12".
        if (!TextUtils.isEmpty(goodsList.getFreeSerTime())) {
            double freeMonths = Double.parseDouble(goodsList.getFreeSerTime());
            mFree.setText("" + (int) freeMonths);
        }
        // Puts the cursor after any prefilled price so typing appends to it.
        mPrice.setSelection(mPrice.getText().toString().length());
        if (!TextUtils.isEmpty(goodsList.getServeAccept())) {
            chengno.setText("服务承诺:" + goodsList.getServeAccept());
        } else {
            chengno.setText("");
        }
        mPrice.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 判断小数点后只能输入两位
                if (s.toString().contains(".")) {
                    // Example: "1.234" has its dot at index 1 and length 5, so 5 - 1 - 1 = 3
                    // digits follow, which is more than 2, and the text is cut to "1.23". Calling
                    // setText here re-enters this watcher, which stops because the new text passes
                    // every check.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        mPrice.setText(s);
                        mPrice.setSelection(s.length());
                    }
                }
                // 只输入小数点时自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    // Example: "." becomes "0.", and the cursor is put after the dot at index 2.
                    s = "0" + s;
                    mPrice.setText(s);
                    mPrice.setSelection(2);
                }

                // 如果第一个数字为0，第二个不为点，就不允许输入
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // Example: "05" is reduced to "0", while "0.5" is kept. The early return skips
                    // any later handling of the replaced text.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mPrice.setText(s.subSequence(0, 1));
                        mPrice.setSelection(1);
                        return;
                    }
                }

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.right_tv)
    void right() {
        // Nothing is returned until all checks pass, so the caller never receives an empty price
        // or free period.
        if (check()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("commerceGoodsId", id);
                jsonObject.put("freeSerTime", mFree.getText().toString().trim());
                // Commas are removed again because the user may have typed them, and the value is
                // sent as a plain numeric string.
                jsonObject.put("price", mPrice.getText().toString().trim().replace(",", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("goods", jsonObject.toString());
            // The index is returned with the JSON so the result can be matched to the list item it
            // quotes.
            intent.putExtra("pos", pos);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Checks run in order: price present, price within budget, free period present, free period at
     * or above its limit. The first failure shows a toast and returns false.
     */
    private boolean check() {
        if (TextUtils.isEmpty(mPrice.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入价格");
            return false;
        }
        String stockLimit = mTQuoteGoodsVo.getGoodsList().get(pos).getStockLimit();
        // The budget is checked only when the item has one, and equality passes. Example: with
        // stockLimit "500", a price of "500" is accepted but "500.01" is rejected.
        if (!TextUtils.isEmpty(stockLimit) && Double.parseDouble(mPrice.getText().toString().trim().replace(",", "")) > Double.parseDouble(stockLimit)) {
            LecoUtil.showToast(getBaseContext(), "报价价格不能高于预算");
            return false;
        }
        if (TextUtils.isEmpty(mFree.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入免费服务期限");
            return false;
        }

        double freeMonths = Double.parseDouble(mFree.getText().toString().trim());
        // Example: with a limit of "12", an entry of "6" is rejected with a message showing 12.
        // With "12.5", an entry of 12 is still rejected, yet the message shows 12 because of the
        // int cast.
        if (mTQuoteGoodsVo.getGoodsList().get(pos).getFreeSerTimeLimit() != null && !TextUtils.isEmpty(mTQuoteGoodsVo.getGoodsList().get(pos).getFreeSerTimeLimit())) {
            double limit = Double.parseDouble(mTQuoteGoodsVo.getGoodsList().get(pos).getFreeSerTimeLimit());
            if (freeMonths < limit) {
                LecoUtil.showToast(getBaseContext(), "免费服务期限不能低于" + (int) limit);
                return false;
            }
        }

        return true;
    }
}
