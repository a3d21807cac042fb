/*
 * Lets the user enter a quote for one goods item of a quote package, then hands it back to the
 * launching screen as a JSON string in the activity result. onCreate reads the package data and
 * the item index from the Intent, binds the views and calls initUI, which fills the screen from
 * that item. Brand choice runs through mAdapter: brandList loads the brands and preselects one,
 * and brand() shows them in a drop-down. Each selection calls defService, which sets the minimum
 * free-service period and the service commitment. mBrandId and mBrandName are shared by all these
 * paths, and right() only returns a result after check() passes.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TBrandBid;
import com.talnemex.zhengcaijia.user.model.TQuoteGoodsVo;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.TBrandSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.utils.DisplayUtil;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.pop.SpinnerPop;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 报价
 */
public class BidQuoteActivity extends UserInfoBasedActvity {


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
    TextView mbrand_et;


    @BindView(R.id.free_et)
    EditText mFree;

    @BindView(R.id.price_et)
    EditText mPrice;

    @BindView(R.id.chengno)
    TextView chengno;

    @BindView(R.id.freetime)
    TextView freetime;


    @BindView(R.id.remark_tv)
    TextView mRemark_tv;

    private String id;
    private String packageId;
    private String name;
    private String stockDirId;
    private String stockDirName;
    private int pos;
    private int mMinFreeServiceMonths;
    private TBrandSingleSelectAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TQuoteGoodsVo mTQuoteGoodsVo;
    private String mBrandId = "";
    private String mBrandName = "";

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUserCache must be set before initUI, which reads the session and login state from it.
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            packageId = intent.getStringExtra("packageId");
            name = intent.getStringExtra("name");
            stockDirId = intent.getStringExtra("stockDirId");
            stockDirName = intent.getStringExtra("stockDirName");
            pos = intent.getIntExtra("pos", -1);
            mTQuoteGoodsVo = (TQuoteGoodsVo) intent.getSerializableExtra("data");
        }
        // Views are bound only after setContentView, and initUI runs after ButterKnife.bind
        // because it writes to the bound fields.
        setContentView(R.layout.bid_quote_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI() {
        // Requires the "data" extra and a "pos" that indexes its goods list; the -1 default is not
        // a valid index.
        TQuoteGoodsVo.GoodsList mTGoods = mTQuoteGoodsVo.getGoodsList().get(pos);
        mTitle.setText(getResources().getString(R.string.tab_quote));
        mRightTv.setText("确定报价");
        quote_name.setText(name);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        if (TextUtils.isEmpty(mTGoods.getRemark())) {
            mRemark_tv.setVisibility(View.GONE);
        } else {
            mRemark_tv.setVisibility(View.VISIBLE);
            // Only the label is markup; the remark is HTML-encoded so any tags in it show as plain
            // text.
            mRemark_tv.setText(Html.fromHtml("<font color=\"#FD4F3E\">备注：</font>" + TextUtils.htmlEncode(mTGoods.getRemark())));
        }
        if (!TextUtils.isEmpty(mTGoods.getPrice())) {
            mPrice.setText(mTGoods.getPrice().replace(",", ""));
        }
        // pos is zero-based, so the first item (pos 0) is labelled "商品1".
        mGoods_num.setText("商品" + (pos + 1));
        // A brand that cannot be changed is shown in front of the category name, and no brand list
        // is requested for it further down.
        if (mTGoods.isBrandCanNotBeAlter()) {
            mGoods_title.setText(mTGoods.getBrandName() + mTGoods.getStockDirName());
        } else {
            mGoods_title.setText(mTGoods.getStockDirName());
        }
        mConfig_req.setText("配置要求：" + mTGoods.getConfigRemak());
        goods_count.setText("数量：" + mTGoods.getGoodsNum() + "(件)");
        if (!TextUtils.isEmpty(mTGoods.getStockLimit())) {
            budget.setText("采购预算:￥" + LecoUtil.formatStrPrice(mTGoods.getStockLimit()));
        } else {
            budget.setText("采购预算:");
        }
        if (mTGoods.getFreeSerTimeLimit() != null && !TextUtils.isEmpty(mTGoods.getFreeSerTimeLimit())) {
            // mMinFreeServiceMonths is the minimum free-service period that check() enforces. It stays 0 when no
            // limit is given, and defService may later replace it. Truncated, so "6.5" gives 6.
            mMinFreeServiceMonths = (int) Double.parseDouble(mTGoods.getFreeSerTimeLimit());
        }
        // Expects a numeric string or nothing. The value is truncated to whole months before
        // being shown.
        if (!TextUtils.isEmpty(mTGoods.getFreeSerTime())) {
            int freeMonths = (int) Double.parseDouble(mTGoods.getFreeSerTime());
            mFree.setText(freeMonths + "");
        }
        if (!TextUtils.isEmpty(mTGoods.getPrice())) {
            // Replaces the text set above with the LecoUtil-formatted price, again with commas
            // removed so the field holds a plain number.
            mPrice.setText(LecoUtil.formatStrPrice(mTGoods.getPrice()).replace(",", ""));
        }
        // Puts the cursor after the prefilled price.
        mPrice.setSelection(mPrice.getText().toString().length());
        if (!TextUtils.isEmpty(mTGoods.getBrandName())) {
            mbrand_et.setText(mTGoods.getBrandName() + "");
            // mBrandName must be set before the defService call below, which sends it.
            mBrandName = mTGoods.getBrandName();
        }
        if (!TextUtils.isEmpty(mTGoods.getBrandId())) {
            mBrandId = mTGoods.getBrandId();
            // A preset brand id is enough to load the minimum period and commitment at once;
            // brandList may call defService again for the same brand.
            defService(mUserCache.getUserSession(), packageId, stockDirId, stockDirName, mBrandId, mBrandName);
        }
        if (!TextUtils.isEmpty(mTGoods.getServeAccept())) {
            chengno.setText("服务承诺:" + mTGoods.getServeAccept());
        } else {
            chengno.setText("");
        }


        // Created in every case so brand() always has an adapter; it stays empty unless brandList
        // fills it.
        mAdapter = new TBrandSingleSelectAdapter(getBaseContext());
        if (mUserCache.isLogined()) {
            if (!mTGoods.isBrandCanNotBeAlter()) {
                brandList(mUserCache.getUserSession(), packageId, stockDirId);
            }
        }


        // Limits the price to two decimals and normalises leading "." and "0"
        mPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts to two decimals: for "12.345" the dot is at 2 and 6-1-2=3 > 2, so the text
                // becomes "12.34". setText runs this watcher again on the new text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mPrice.setText(s);
                        mPrice.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mPrice.setText(s);
                    mPrice.setSelection(2);
                }

                // A leading zero may only be followed by a dot, so "05" is cut back to "0".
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * No result is set, so the caller receives RESULT_CANCELED.
     */
    @OnClick(R.id.back)
    void back() {
        finish();
    }

    /**
     * Builds a new drop-down over the brand field on each click, backed by the shared mAdapter, so
     * it shows whatever brandList last loaded. Tapping the popup's root view closes it.
     */
    @OnClick(R.id.brand_et)
    void brand() {
        View view = View.inflate(getBaseContext(), R.layout.recycler_view_w_layout, null);
        SpinnerPop spinnerPop = new SpinnerPop(this, mbrand_et);
        ButterKnife.bind(spinnerPop, view);
        ButterKnife.findById(view, R.id.root_view)
                .setOnClickListener(v -> {
                    spinnerPop.dismiss();
                });

        mRecyclerView = ButterKnife.findById(view, R.id.recyclerview);

        // Vertical scrolling is turned off in the list's layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getBaseContext(),
                LinearLayoutManager.VERTICAL, DisplayUtil.dp2px(getBaseContext(), 1),
                R.color.item_decoration);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mAdapter);
        spinnerPop.setContentView(view);
        spinnerPop.showAsDropDown(mbrand_et);
        // mBrandId is updated before defService runs, because defService drops any response whose
        // brand id no longer matches mBrandId.
        mAdapter.setItemClickListener((v, position) -> {
            mAdapter.setCurrentSelect(position);
            mBrandId = mAdapter.getItemData(position).getBrandId();
            mBrandName = mAdapter.getItemData(position).getBrandName();
            MLog.e("ddd mBrandId  cc  = " + mBrandId);
            mbrand_et.setText(mAdapter.getItemData(position).getBrandName());
            spinnerPop.dismiss();
            defService(mUserCache.getUserSession(), packageId, stockDirId, stockDirName, mAdapter.getItemData(position).getBrandId(),
                    mAdapter.getItemData(position).getBrandName());
        });
    }

    /**
     * Returns the quote only when check() passes. The result carries the JSON under "goods" and
     * the item index under "pos", so the caller can tell which goods item it belongs to.
     */
    @OnClick(R.id.right_tv)
    void right() {
        if (check()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("commerceGoodsId", id);
                jsonObject.put("brandId", mBrandId);
                jsonObject.put("brandName",mBrandName);
                jsonObject.put("freeSerTime", mFree.getText().toString().trim());
                // Commas are stripped again so the price is a plain number, the same form check()
                // parsed.
                jsonObject.put("price", mPrice.getText().toString().trim().replace(",", ""));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("goods", jsonObject.toString());
            intent.putExtra("pos", pos);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Runs its checks in order and stops at the first failure, showing a toast: brand, price
     * present, price within budget, period present, period at or above the minimum.
     */
    private boolean check() {
        // Both are needed: defService clears mBrandId after a failed call but leaves the name in
        // the field.
        if (TextUtils.isEmpty(mbrand_et.getText().toString().trim()) || TextUtils.isEmpty(mBrandId)) {
            LecoUtil.showToast(getBaseContext(), "请选择品牌");
            return false;
        }
        if (TextUtils.isEmpty(mPrice.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入价格");
            return false;
        }
        double price = Double.parseDouble(mPrice.getText().toString().trim().replace(",", ""));
        String stockLimit = mTQuoteGoodsVo.getGoodsList().get(pos).getStockLimit();
        // Only a strictly higher price is rejected: with budget "1000", 1000 passes and 1000.5
        // fails. With no budget any price passes.
        if (!TextUtils.isEmpty(stockLimit) && price > Double.parseDouble(stockLimit)) {
            LecoUtil.showToast(getBaseContext(), "报价价格不能高于预算");
            return false;
        }
        if (TextUtils.isEmpty(mFree.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入免费服务期限");
            return false;
        }
        // With mMinFreeServiceMonths still 0, any non-negative period passes.
        if (Double.parseDouble(mFree.getText().toString().trim()) < mMinFreeServiceMonths) {
            LecoUtil.showToast(getBaseContext(), "免费服务期限不能低于" + mMinFreeServiceMonths);
            return false;
        }

        return true;
    }

    /**
     * Fetches the brands allowed for this package and category and fills mAdapter. A progress
     * dialog blocks the screen until a response or error arrives; it can be cancelled with back
     * but not by touching outside.
     */
    private void brandList(String session, String packageId, String stockDirId) {
        MLog.e("ddd brandList ===== packageId = " + packageId + "    stockDirId = " + stockDirId);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.progress_layout);
        Map<String, Object> params = new HashMap<>();
        params.put("packageId", packageId);
        params.put("stockDirId", stockDirId);
        mSubscription = Network.getApiService().brandList(session, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("ddd brandList onError");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (response.code() == 200) {
                            // The list is cleared only on a 200 response; any other code leaves
                            // the old items.
                            mAdapter.clearItems();
                            if (response.body() != null) {
                                try {
                                    // The body arrives as a generic Gson object, so it is written
                                    // back to JSON text and read again as a typed list. A body
                                    // that is not an array throws here and leaves the adapter
                                    // empty.
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    List<TBrandBid> mTBrandBid = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TBrandBid>>() {
                                    }.getType());
                                    mAdapter.addItems(mTBrandBid);
                                    if (mTBrandBid.size() > 0) {
                                        // A brand already known from the item is reselected by id.
                                        // Otherwise the first brand becomes the default, and
                                        // defService is called for it either way.
                                        if (!TextUtils.isEmpty(mBrandId)) {
                                            // The loop does not stop at a match, so each entry
                                            // with that id calls defService.
                                            for (int i = 0; i < mTBrandBid.size(); i++) {
                                                if (mBrandId.equals(mTBrandBid.get(i).getBrandId())) {
                                                    mAdapter.setCurrentSelect(i);
                                                    mBrandName = mAdapter.getItemData(i).getBrandName();
                                                    mbrand_et.setText(mBrandName);
                                                    defService(mUserCache.getUserSession(), packageId,
                                                            stockDirId, stockDirName, mAdapter.getItemData(i).getBrandId(),
                                                            mAdapter.getItemData(i).getBrandName());
                                                }
                                            }
                                        } else {
                                            mAdapter.setCurrentSelect(0);
                                            mBrandId = mAdapter.getItemData(0).getBrandId();
                                            mBrandName = mAdapter.getItemData(0).getBrandName();
                                            mbrand_et.setText(mBrandName);
                                            defService(mUserCache.getUserSession(), packageId, stockDirId, stockDirName, mAdapter.getItemData(0).getBrandId(),
                                                    mAdapter.getItemData(0).getBrandName());
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads the minimum free-service period and the service commitment for the chosen brand. The
     * period replaces both mMinFreeServiceMonths and the current input.
     */
    private void defService(String sessionToken, String packageId, String stockDirId, String stockDirName, String brandId, String brandName) {
        Map<String, Object> params = new HashMap<>();
        params.put("packageId", packageId);
        params.put("stockDirId", stockDirId);
        params.put("stockDirName", stockDirName);
        params.put("brandId", brandId);
        params.put("brandName", brandName);
        mSubscription = Network.getApiService().defService(sessionToken, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("defService onError");

                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // Drops stale replies: after picking brand A and then B, a late reply for
                        // A no longer matches mBrandId and is ignored.
                        if (!TextUtils.equals(brandId, mBrandId)) {
                            return;
                        }

                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    JSONObject jsObject = new JSONObject(GsonUtil.getGson().toJson(response.body()));
                                    if (jsObject.has("freeSerTime") && !jsObject.isNull("freeSerTime")) {
                                        // A server value of 12.0 becomes 12; it overwrites
                                        // whatever period the user had typed.
                                        int minMonths = (int) jsObject.getDouble("freeSerTime");
                                        mMinFreeServiceMonths = minMonths;
                                        freetime.setText("不能低于" + mMinFreeServiceMonths + "个月");
                                        mFree.setText(minMonths + "");
                                    }
                                    if (jsObject.has("serveAccept") && !jsObject.isNull("serveAccept")) {
                                        chengno.setText("服务承诺:" + jsObject.getString("serveAccept"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        } else if (response.code() == 400) {
                            // Clearing the brand makes check() ask for a brand again until a new
                            // one is chosen.
                            mBrandId="";
                            mBrandName="";
                            try {
                                // For a non-2xx response Retrofit puts the body in errorBody,
                                // which is read as a string and parsed for "msg".
                                String errMsg = response.errorBody().string();
                                JSONObject eMsg = new JSONObject(errMsg);
                                if (eMsg.has("msg")) {
                                    LecoUtil.showToast(getBaseContext(), eMsg.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mBrandId="";
                            mBrandName="";
                        }
                    }
                });
    }
}
