/*
 * Shows one goods item of a bid package and collects a quoted price and a free service period for
 * it. onCreate reads the item id, the quote name, the index pos and the serialized TQuoteGoodsVo
 * from the launching intent. It then binds the views, and initUI fills them from the goods list
 * entry at pos. A text watcher keeps the price field in a two-decimal form while the user types.
 * Tapping the right title text runs check against that entry's budget and minimum service period;
 * if it passes, the entered values go back to the caller as a JSON string together with pos.
 */
package com.talnemex.zhengwuapp.user.ui.quote.activitys;

import android.app.Activity;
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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.model.TQuoteGoodsVo;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 标包报价商品页面
 */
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
     * Index of the quoted item in mTQuoteGoodsVo's goods list; it also goes back in the result so
     * the caller knows which item was quoted, and it is -1 when the intent has no pos extra.
     */
    private int pos;
    /**
     * Sent back as commerceGoodsId in the result JSON.
     */
    private String id;
    private String name;
    private TQuoteGoodsVo mTQuoteGoodsVo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        // Extras are read before the layout is set because initUI, called last, needs
        // mTQuoteGoodsVo and pos.
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
            pos = intent.getIntExtra("pos", -1);
            Serializable data = intent.getSerializableExtra("data");
            mTQuoteGoodsVo = (TQuoteGoodsVo) data;
        }
        setContentView(R.layout.bid_goods_quote_layout);
        // Binding has to follow setContentView, since the bound views exist only once the layout
        // is inflated.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int type) {

    }

    private void initUI() {

        // Every later field is filled from this one entry, so pos must be a valid index into the
        // list.
        TQuoteGoodsVo.GoodsList goodsList = mTQuoteGoodsVo.getGoodsList().get(pos);
        mTitle.setText(getResources().getString(R.string.tab_quote));
        mRightTv.setText("确定报价");
        quote_name.setText(name);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        // pos is zero-based, so the item at pos 0 is labelled 商品1.
        mGoods_num.setText("商品" + (pos + 1));
        if (TextUtils.isEmpty(goodsList.getRemark())) {
            mRemark_tv.setVisibility(View.GONE);
        } else {
            mRemark_tv.setVisibility(View.VISIBLE);
            // The remark is HTML-escaped so its text shows literally, while the fixed 备注： label
            // keeps its red font tag.
            mRemark_tv.setText(Html.fromHtml("<font color=\"#FD4F3E\">备注：</font>" + TextUtils.htmlEncode(goodsList.getRemark())));
        }


        mGoods_title.setText(goodsList.getStockDirName());
        // goodsType 1 shows the goods name; any other type shows the configuration requirement
        // instead.
        if (goodsList.getGoodsType() == 1) {
            mConfig_req.setText("商品名称：" + goodsList.getGoodsName());
        } else {
            mConfig_req.setText("配置要求：" + goodsList.getConfigRemak());
        }

        goods_count.setText("数量：" + goodsList.getGoodsNum() + "(件)");
        if (!TextUtils.isEmpty(goodsList.getStockLimit())) {
            budget.setText("采购预算:￥" + LecoUtil.formatStrPrice
                    (goodsList.getStockLimit()));
        }else {
            budget.setText("采购预算:");
        }
        if(!TextUtils.isEmpty(goodsList.getPrice())){
            // A saved price is pre-filled with its grouping commas stripped, so check and right
            // can parse it.
            mPrice.setText(LecoUtil.formatStrPrice(goodsList.getPrice()).replace(",",""));
        }

        if (!TextUtils.isEmpty(goodsList.getFreeSerTime())) {
            // The stored period may carry a fraction; it is parsed and then truncated, so 12.0
            // becomes 12 and 12.7 also becomes 12.
            double d = Double.parseDouble(goodsList.getFreeSerTime());
            mFree.setText("" + (int) d);
        }
        // Places the cursor after any pre-filled price.
        mPrice.setSelection(mPrice.getText().toString().length());
        if (!TextUtils.isEmpty(goodsList.getServeAccept())) {
            chengno.setText("服务承诺:" + goodsList.getServeAccept());
        } else {
            chengno.setText("");
        }
        // Limits the price to two decimals and normalises leading "." / "0"
        mPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {

                    // Counts the digits after the point: for 12.345 the point is at index 2,
                    // giving 6-1-2 = 3, so the text is cut at index 5 and becomes 12.34.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        mPrice.setText(s);
                        mPrice.setSelection(s.length());
                    }
                }


                // A lone point becomes 0. with the cursor placed after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mPrice.setText(s);
                    mPrice.setSelection(2);
                }

                // A leading zero may only be followed by a point: typing 05 resets the field to 0,
                // while 0.5 is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mPrice.setText(s.subSequence(0, 1));
                        mPrice.setSelection(1);
                        return;
                    }
                }
            }

            @Override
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

        // Nothing is returned unless every check passes; each failure shows its own toast and
        // leaves the screen open.
        if (check()) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("commerceGoodsId", id);
                jsonObject.put("freeSerTime", mFree.getText().toString().trim());
                // Commas are removed so the caller receives a plain number string.
                jsonObject.put("price", mPrice.getText().toString().trim().replace(",", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            // The caller receives the JSON under goods and the item index under pos, so it can
            // update the matching entry.
            intent.putExtra("goods", jsonObject.toString());
            intent.putExtra("pos", pos);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private boolean check() {
        // Checks run in the order price, budget, free period, minimum period, and stop at the
        // first failure.
        if (TextUtils.isEmpty(mPrice.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入价格");
            return false;
        }

        double price = Double.parseDouble(mPrice.getText()
                                                 .toString().trim().replace(",", ""));
        String stockLimit = mTQuoteGoodsVo.getGoodsList().get(pos).getStockLimit();
        // When the entry has no budget, any price is accepted.
        if (!TextUtils.isEmpty(stockLimit)) {
            double budgetPrice = Double.parseDouble(stockLimit);

            // A price equal to the budget passes: with a budget of 1000, a price of 1000 is
            // accepted and 1000.01 is rejected.
            if (price > budgetPrice) {
                LecoUtil.showToast(getBaseContext(), "报价价格不能高于预算");
                return false;
            }
        }

        if (TextUtils.isEmpty(mFree.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入免费服务期限");
            return false;
        }

        double freeDate = Double.parseDouble(mFree.getText().toString().trim());
        if (mTQuoteGoodsVo.getGoodsList().get(pos).getFreeSerTimeLimit() != null
                && !TextUtils.isEmpty(mTQuoteGoodsVo.getGoodsList().get(pos).getFreeSerTimeLimit())) {
            double limit = Double.parseDouble
                    (mTQuoteGoodsVo.getGoodsList().get(pos).
                            getFreeSerTimeLimit());
            // A period equal to the limit passes: with a limit of 12, a period of 6 is rejected
            // and the toast shows 12 through the int cast.
            if (freeDate < limit) {
                LecoUtil.showToast(getBaseContext(), "免费服务期限不能低于" + ((int) limit));
                return false;
            }
        }
        return true;
    }
}
