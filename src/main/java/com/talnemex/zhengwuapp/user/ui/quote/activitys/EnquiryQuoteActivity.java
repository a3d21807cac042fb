/*
 * Shows one goods entry of an enquiry, chosen by the index passed in, and lets the user enter
 * brand, model and a unit price. It then hands the quote back to the calling screen. onCreate()
 * reads the extras and binds the layout. initUI() then fills the labels from the chosen goods
 * entry and installs a watcher that keeps the price text well formed. Pressing the right-hand
 * title text runs check(); if that passes, it returns a JSON string of the quote with the index as
 * a RESULT_OK result, while back just finishes.
 */
package com.talnemex.zhengwuapp.user.ui.quote.activitys;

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
 * 报价  对应询价的报价
 */

public class EnquiryQuoteActivity extends UserInfoBasedActvity {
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
    @BindView(R.id.right_tv)
    TextView mRightTv;
    @BindView(R.id.brand_et)
    EditText mbrand_et;
    @BindView(R.id.model_et)
    EditText model_et;
    @BindView(R.id.price_et)
    EditText mPrice;
    @BindView(R.id.remark_tv)
    TextView mRemark_tv;
    /**
     * These come from the launching intent. id goes into the returned JSON as commerceGoodsId, and
     * name is shown as the quote name. pos selects the entry in mTQuoteGoodsVo's goods list and is
     * sent back with the result.
     */
    private String name;
    private String id;
    private int pos;
    private TQuoteGoodsVo mTQuoteGoodsVo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
            pos = intent.getIntExtra("pos", -1);
            Serializable serializable = intent.getSerializableExtra("data");
            mTQuoteGoodsVo = (TQuoteGoodsVo) serializable;
        }
        // Extras are read first and the layout is bound before initUI(), which needs both the
        // bound views and pos and mTQuoteGoodsVo.
        setContentView(R.layout.enquiry_quote_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }


    @Override
    public void onUserInfoUpdated(boolean success, int errcode) {

    }

    private void initUI() {
        mTitle.setText(getResources().getString(R.string.tab_quote));
        mRightTv.setText("确定报价");
        quote_name.setText(name);
        StatusBarUtil.setColor(this,
                getResources().getColor(R.color.theme_bg), 0);
        TQuoteGoodsVo.GoodsList goodsList = mTQuoteGoodsVo.getGoodsList().get(pos);
        if (TextUtils.isEmpty(goodsList.getRemark())) {
            mRemark_tv.setVisibility(View.GONE);
        } else {
            mRemark_tv.setVisibility(View.VISIBLE);
            // The remark is HTML-escaped so any markup in it shows as plain text, and only the
            // label in front of it is coloured.
            mRemark_tv.setText(Html.fromHtml("<font color=\"#FD4F3E\">备注：</font>" + TextUtils.htmlEncode(goodsList.getRemark())));
        }
        if (!TextUtils.isEmpty(goodsList.getBrandName())){
            mbrand_et.setText(""+goodsList.getBrandName());
        }
        if (!TextUtils.isEmpty(goodsList.getGoodsName())){
            model_et.setText(""+goodsList.getGoodsName());
        }
        if (!TextUtils.isEmpty(goodsList.getPrice())){
            // Commas are removed so the field holds a plain number, e.g. 1,200.00 becomes 1200.00,
            // the same form check() parses.
            mPrice.setText(goodsList.getPrice().replace(",",""));
        }
        // Labels are 1-based: pos 0 is shown as goods 1.
        mGoods_num.setText("商品" + (pos + 1));
        mGoods_title.setText(goodsList.getStockDirName());
        mConfig_req.setText("配置要求：" + goodsList.getConfigRemak());
        goods_count.setText("数量：" + goodsList.getGoodsNum() + "(件)");
        if (!TextUtils.isEmpty(goodsList.getStockLimit())) {
            budget.setText("采购预算:￥" + LecoUtil.formatStrPrice(goodsList.getStockLimit()));
        } else {
            budget.setText("采购预算:");
        }
        mPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // keep at most four decimal places
                if (s.toString().contains(".")) {
                    // Counts the digits after the point. For 12.34567 that is 8 - 1 - 2 = 5, more
                    // than 4, so the text is cut at the point's index plus 5, giving 12.3456.
                    // setText re-enters this watcher, which then finds nothing left to change.
                    if (s.length() - 1 - s.toString().indexOf(".") > 4) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 5);
                        mPrice.setText(s);
                        // Moving the cursor to the end lets typing carry on after the shortened
                        // text.
                        mPrice.setSelection(s.length());
                    }
                }
                // a leading "." becomes "0."
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mPrice.setText(s);
                    mPrice.setSelection(2);
                }

                // no digits after a leading zero unless followed by "."
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // E.g. 05 is reset to 0 with the cursor after it, while 0.5 passes and is
                    // kept.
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
        if (check()) {
            //commerceGoodsId	商品ID	商品id
            //brandName	品牌名称	品牌名称
            //goodsName	型号	型号
            //price	价格	价格
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("commerceGoodsId", id);
                jsonObject.put("brandName", mbrand_et.getText().toString().trim());
                jsonObject.put("goodsName", model_et.getText().toString().trim());
                jsonObject.put("price", mPrice.getText().toString().trim().replace(",",""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            // The JSON string, not an object, goes into the result. pos is sent with it so the
            // caller can tell which goods entry the quote belongs to; -1 is Activity.RESULT_OK.
            intent.putExtra("goods", jsonObject.toString());
            intent.putExtra("pos", pos);
            setResult(-1, intent);
            finish();
        }
    }

    /**
     * Checks brand, model and price in that order and stops at the first empty one, so each press
     * shows at most one toast. When all are filled, the price with commas removed is compared with
     * the entry's stock limit. A price of 1500 against a limit of 1000 fails.
     */
    private boolean check() {
        boolean check = true;
        if (TextUtils.isEmpty(mbrand_et.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入品牌");
            check = false;
        } else if (TextUtils.isEmpty(model_et.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入型号");
            check = false;
        } else if (TextUtils.isEmpty(mPrice.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入价格");
            check = false;
        }else{
           double a = Double.parseDouble(mPrice.getText().toString().trim().replace(",",""));
           String stockLimit = mTQuoteGoodsVo.getGoodsList().get(pos).getStockLimit();
           // without a budget there is nothing to compare against
           if(!TextUtils.isEmpty(stockLimit)){
              double b = Double.parseDouble(stockLimit);
              if(a > b){
                 LecoUtil.showToast(getBaseContext(), "报价价格不能高于预算");
                  check = false;
              }
           }
        }
        return check;
    }

}
