/*
 * Shows one goods line of a quotation request and lets the supplier enter brand, model and price,
 * then hands them back to the calling screen. onCreate reads id, name, pos and a serialized
 * TQuoteGoodsVo from the intent before any view work. initUI picks the goods entry at pos, fills
 * the labels and any prefilled inputs, and attaches a watcher that tidies the price as it is
 * typed. Pressing the right title text runs check(), and on success returns RESULT_OK with a
 * "goods" JSON string and the same pos.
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

/**
 * 报价单报价
 *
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
    private String name;
    private String id;
    private TQuoteGoodsVo mTQuoteGoodsVo;
    private int pos;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        if(intent!=null){
            // The id is passed back unchanged as commerceGoodsId in the result JSON.
            id = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
            // pos defaults to -1 when the extra is absent, so callers must always pass a valid
            // index into the goods list.
            pos = intent.getIntExtra("pos",-1);
            mTQuoteGoodsVo = (TQuoteGoodsVo) intent.getSerializableExtra("data");
        }
        // The layout must be set before ButterKnife.bind, because the binding looks every view up
        // in the window's decor view.
        setContentView(R.layout.enquiry_quote_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }
    private void initUI(){
        mTitle.setText(getResources().getString(R.string.tab_quote));
        mRightTv.setText("确定报价");
        quote_name.setText(name);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        // pos is zero-based and must lie inside getGoodsList(); check() reads the same entry again
        // at submit time.
        TQuoteGoodsVo.GoodsList goodsList = mTQuoteGoodsVo.getGoodsList().get(pos);
        if(TextUtils.isEmpty(goodsList.getRemark())){
            mRemark_tv.setVisibility(View.GONE);
        }else {
            mRemark_tv.setVisibility(View.VISIBLE);
            // Only the label is wrapped in the font tag. The remark text is escaped before it is
            // appended to the HTML string.
            mRemark_tv.setText(Html.fromHtml("<font color=\"#FD4F3E\">备注："+"</font>"+TextUtils.htmlEncode(goodsList.getRemark())));
        }
        // Inputs are prefilled from an earlier quote only when a value exists, otherwise the field
        // is left as the layout defines it.
        if(!TextUtils.isEmpty(goodsList.getBrandName())){
            mbrand_et.setText(goodsList.getBrandName()+"");
        }
        if(!TextUtils.isEmpty(goodsList.getGoodsName())){
            model_et.setText(goodsList.getGoodsName()+"");
        }
        if(!TextUtils.isEmpty(goodsList.getPrice())){
            // Thousands separators are stripped, so "1,250.00" shows as "1250.00" and can later be
            // parsed by Double.parseDouble.
            mPrice.setText(goodsList.getPrice().replace(",",""));
        }
        // The label is one-based: pos 0 shows as 商品1.
        int p = pos + 1;
        mGoods_num.setText("商品"+p);
        mGoods_title.setText(goodsList.getStockDirName());
        mConfig_req.setText("配置要求："+goodsList.getConfigRemak());
        goods_count.setText("数量："+goodsList.getGoodsNum()+"(件)");
        // Without a stock limit the budget label shows no amount, matching check(), which then
        // applies no upper bound.
        if(!TextUtils.isEmpty(goodsList.getStockLimit())){
            budget.setText("采购预算:￥"+LecoUtil.formatStrPrice(goodsList.getStockLimit()));
        }else{
            budget.setText("采购预算:");
        }
        mPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most four decimals. For "12.34567" the dot is at 2, and 8 - 1 - 2 = 5 >
                // 4, so the text is cut to its first 7 characters, "12.3456". Calling setText here
                // fires the watcher again, but the second pass finds nothing more to cut.
                if (s.toString().contains(".")) {

                    if (s.length() - 1 - s.toString().indexOf(".") > 4) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 5);
                        mPrice.setText(s);
                        mPrice.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this matches only a lone "."; it
                // becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mPrice.setText(s);
                    mPrice.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                // "0.5" passes.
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
    void back(){
        finish();
    }
    @OnClick(R.id.right_tv)
    void right(){
        if(check()){
            JSONObject goods = new JSONObject();
            try {
                // The JSON carries the trimmed inputs, and the price has its commas removed again,
                // because the user may have typed them.
                goods.put("commerceGoodsId",id);
                goods.put("brandName",mbrand_et.getText().toString().trim());
                goods.put("goodsName",model_et.getText().toString().trim());
                goods.put("price",mPrice.getText().toString().trim().replace(",",""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("goods",goods.toString());
            // pos goes back with the result so the caller can tell which goods line was quoted.
            intent.putExtra("pos",pos);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
    private boolean check(){
        if(TextUtils.isEmpty(mbrand_et.getText().toString().trim())){
            LecoUtil.showToast(getBaseContext(),"请输入品牌");
            return false;
        }
        if(TextUtils.isEmpty(model_et.getText().toString().trim())){
            LecoUtil.showToast(getBaseContext(),"请输入型号");
            return false;
        }
        if(TextUtils.isEmpty(mPrice.getText().toString().trim())){
            LecoUtil.showToast(getBaseContext(),"请输入价格");
            return false;
        }
        // The price may equal the budget but not exceed it: 1000 against a stockLimit of "1000"
        // passes, and 1000.01 is rejected.
        double price = Double.parseDouble(mPrice.getText().toString().trim().replace(",",""));
        String stockLimit = mTQuoteGoodsVo.getGoodsList().get(pos).getStockLimit();
        // goods without a budget have no upper price limit
        if(!TextUtils.isEmpty(stockLimit)){
            double limit = Double.parseDouble(stockLimit);
            if(price > limit){
                LecoUtil.showToast(getBaseContext(),"报价价格不能高于预算");
                return false;
            }
        }
        return true;
    }
    /**
     * User-info updates from the base class need no reaction on this screen.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }
}
