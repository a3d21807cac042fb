/*
 * Lets the user quote one goods item of a quote package by picking a brand, a price and a
 * free-service period, then returns that quote to the calling screen as JSON. onCreate reads the
 * extras and the TQuoteGoodsVo, and initUI fills the views from the item at pos, may load the
 * brand list and may call defService for a preset brand. Choosing a brand, in the drop-down or
 * when the list loads, also calls defService, which sets the minimum free-service months and the
 * service promise. mBrandId, mBrandName and mDfree are shared state: initUI, the network callbacks
 * and the drop-down write them, and check and right read them. right returns a result only after
 * check passes.
 */
package com.talnemex.zhengwuapp.user.ui.quote.activitys;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TBrandBid;
import com.talnemex.zhengwuapp.user.model.TQuoteGoodsVo;
import com.talnemex.zhengwuapp.user.ui.quote.adapter.TBrandSingleSelectAdapter;
import com.talnemex.zhengwuapp.user.utils.DisplayUtil;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.pop.SpinnerPop;

import java.io.IOException;
import java.io.Serializable;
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
 * Sets RESULT_OK with a "goods" JSON string and the "pos" index, then finishes; the back button
 * finishes without setting a result.
 */
public class BidQuoteActivity extends UserInfoBasedActvity {


    @BindView(R.id.right_tv)
    TextView mRightTv;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.goods_num)
    RoundTextView mGoods_num;
    @BindView(R.id.goods_title)
    TextView mGoods_title;
    @BindView(R.id.config_req)
    TextView mConfig_req;
    @BindView(R.id.goods_count)
    TextView goods_count;
    @BindView(R.id.budget)
    TextView budget;
    @BindView(R.id.brand_et)
    TextView mbrand_et;
    @BindView(R.id.free_et)
    EditText mFree;
    @BindView(R.id.price_et)
    EditText mPrice;
    @BindView(R.id.quote_name)
    TextView quote_name;
    @BindView(R.id.freetime)
    TextView freetime;
    /**
     * Sent back as commerceGoodsId in the result JSON.
     */
    private String id;
    @BindView(R.id.chengno)
    TextView chengno;
    @BindView(R.id.remark_tv)
    TextView mRemark_tv;

    private TQuoteGoodsVo mTQuoteGoodsVo;
    private int pos;//当前是第几项商品报价 下标从0开始

    /**
     * Starts empty and check refuses to submit while it is empty; defService clears it again on
     * any non-200 reply.
     */
    private String mBrandId = "";
    private String mBrandName = "";
    /**
     * Minimum free-service months, 0 until set from the item's limit or from a defService reply;
     * check rejects any entered period below it.
     */
    private int mDfree;

    /**
     * Reassigned each time the brand drop-down is opened.
     */
    private RecyclerView mRecyclerView;
    /**
     * Created once in initUI and shared by brandList, which fills it, and by every drop-down,
     * which shows it, so the list loaded once is reused each time.
     */
    private TBrandSingleSelectAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initUI, which reads the session token and the login state from it.
        mUserCache = UserCache.getInstance(this);

        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            packageId = intent.getStringExtra("packageId");
            name = intent.getStringExtra("name");
            stockDirId = intent.getStringExtra("stockDirId");
            stockDirName = intent.getStringExtra("stockDirName");
            // Defaults to -1 when the extra is missing; initUI and check index the goods list with
            // it, so callers must pass a valid index together with "data".
            pos = intent.getIntExtra("pos", -1);
            Serializable data = intent.getSerializableExtra("data");
            mTQuoteGoodsVo = (TQuoteGoodsVo) data;
        }
        // The layout has to be set before ButterKnife.bind so that the bound views exist.
        setContentView(R.layout.bid_quote_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);


        initUI();
    }

    /**
     * Filled from the Intent in onCreate and sent as request parameters by brandList and
     * defService.
     */
    private String packageId;
    private String name;
    private String stockDirId;
    private String stockDirName;

    /**
     * This screen does not react to user-info updates.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int type) {

    }

    private void initUI() {

        // Every view below is filled from this one entry of the package's goods list.
        TQuoteGoodsVo.GoodsList goodsList = mTQuoteGoodsVo.getGoodsList().get(pos);

        mTitle.setText(getResources().getString(R.string.tab_quote));
        mRightTv.setText("确定报价");
        quote_name.setText(name);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);


        if (TextUtils.isEmpty(goodsList.getRemark())) {
            mRemark_tv.setVisibility(View.GONE);
        } else {
            mRemark_tv.setVisibility(View.VISIBLE);
            // The remark is HTML-encoded before it is wrapped, so markup inside it shows as plain
            // text and only the label is coloured.
            mRemark_tv.setText(Html.fromHtml("<font color=\"#FD4F3E\">备注：</font>" + TextUtils.htmlEncode(goodsList.getRemark())));
        }


        if (!TextUtils.isEmpty(goodsList.getPrice())) {
            // Commas are stripped so the field holds a plain number, for example "1,200.00"
            // becomes "1200.00".
            mPrice.setText(goodsList.getPrice().replace(",", ""));
        }
        mGoods_num.setText("商品" + (pos + 1));

        if (goodsList.isBrandCanNotBeAlter()) {
            // 商品名称:品牌+ 产品目录名称
            mGoods_title.setText(goodsList.getBrandName() + goodsList.getStockDirName());
        } else {
            mGoods_title.setText(goodsList.getStockDirName());
        }
        mConfig_req.setText("配置要求：" + goodsList.getConfigRemak());
        goods_count.setText("数量：" + goodsList.getGoodsNum() + "(件)");

        if (!TextUtils.isEmpty(goodsList.getStockLimit()))
            budget.setText("采购预算:￥" + LecoUtil.formatStrPrice(goodsList.getStockLimit()));
        else {
            budget.setText("采购预算:");
        }

        if (goodsList.getFreeSerTimeLimit() != null && !TextUtils.isEmpty(goodsList.getFreeSerTimeLimit())) {
            // The limit is parsed as a double and truncated: "12.0" gives 12 and "12.9" also gives
            // 12.
            mDfree = (int) Double.parseDouble(goodsList.getFreeSerTimeLimit());
        }
        // getFreeSerTime must be empty or parse as a number here, like the limit above. "6.0" is
        // shown as "6".
        if (!TextUtils.isEmpty(goodsList.getFreeSerTime())) {
            mFree.setText("" + (int) Double.parseDouble(goodsList.getFreeSerTime()));
        }

        if (!TextUtils.isEmpty(goodsList.getPrice())) {
            // Replaces the text set earlier with the formatStrPrice form of the same price, again
            // without commas.
            mPrice.setText(LecoUtil.formatStrPrice(goodsList.getPrice()).replace(",", ""));
        }

        // Puts the caret after the last character of the price.
        mPrice.setSelection(mPrice.getText().toString().length());


        if (!TextUtils.isEmpty(goodsList.getBrandName())) {
            mbrand_et.setText("" + goodsList.getBrandName());
            mBrandName = goodsList.getBrandName();
        }
        // defService runs only when the item carries a brand id; it uses mBrandName, which must
        // already hold the item's brand name from the step above.
        if (!TextUtils.isEmpty(goodsList.getBrandId())) {
            mBrandId = goodsList.getBrandId();
            defService(mUserCache.getUserSession(), packageId, stockDirId, stockDirName, mBrandId, mBrandName);
        }

        if (!TextUtils.isEmpty(goodsList.getServeAccept())) {
            chengno.setText("服务承诺:" + goodsList.getServeAccept());
        } else {
            chengno.setText("");
        }

        // Created before brandList so that its onNext callback has an adapter to fill.
        mAdapter = new TBrandSingleSelectAdapter(getBaseContext());

        // The brand list is fetched only for a logged-in user and only when the item's brand may
        // be changed; otherwise the item's own brand stays selected.
        if (mUserCache.isLogined() && !goodsList.isBrandCanNotBeAlter()) {
            brandList(mUserCache.getUserSession(), packageId, stockDirId);
        }

        // Keeps the price in a money form while the user types: at most two decimals, "." becomes
        // "0.", and no leading zero before another digit.
        mPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the dot: for "12.345" that is 6 - 1 - 2 = 3, which
                    // is more than 2, so the text is cut to "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mPrice.setText(s);
                        mPrice.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this matches only a lone ".", which
                // becomes "0." with the caret after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mPrice.setText(s);
                    mPrice.setSelection(2);
                }

                // A leading zero may be followed only by a dot: "0.5" is kept, while "05" is cut
                // back to "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mPrice.setText(s.subSequence(0, 1));
                        mPrice.setSelection(1);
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


    /**
     * Builds a new drop-down under the brand field on each click and fills it with the shared
     * adapter.
     */
    @OnClick(R.id.brand_et)
    void brand() {


        View view = View.inflate(getBaseContext(), R.layout.recycler_view_w_layout, null);
        SpinnerPop spinnerPop = new SpinnerPop(this, mbrand_et);

        ButterKnife.bind(spinnerPop, view);

        // A tap on the root view, outside the list rows, closes the drop-down.
        ButterKnife.findById(view, R.id.root_view).setOnClickListener(v ->
                spinnerPop.dismiss()
        );

        mRecyclerView = ButterKnife.findById(view, R.id.recyclerview);

        // Vertical scrolling is turned off, so the list only shows as many rows as the layout
        // gives it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止RecyclerView滑动
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Draws a 1dp divider between the brand rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getBaseContext(), 1, DisplayUtil.dp2px(getBaseContext(), 1.0F), R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter);

        spinnerPop.setContentView(view);
        spinnerPop.showAsDropDown(mbrand_et);
        // Updates mBrandId before calling defService, so the reply passes the brand check in its
        // onNext.
        mAdapter.setItemClickListener((itemView, postion) -> {
            mAdapter.setCurrentSelect(postion);
            mBrandId = mAdapter.getItemData(postion).getBrandId();
            mBrandName = mAdapter.getItemData(postion).getBrandName();

            MLog.e("ddd mBrandId  cc  = " + mBrandId);

            mbrand_et.setText(mAdapter.getItemData(postion).getBrandName());
            spinnerPop.dismiss();
            defService(mUserCache.getUserSession(), packageId, stockDirId,
                    stockDirName, mAdapter.getItemData(postion).getBrandId(), mAdapter.getItemData(postion).getBrandName());
        });

    }


    /**
     * Builds the quote JSON and returns it to the caller, but only after check passes.
     */
    @OnClick(R.id.right_tv)
    void right() {
        //拼成一个JSON Object
        if (check()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("commerceGoodsId", id);
                jsonObject.put("brandId", mBrandId);
                jsonObject.put("brandName", mBrandName);
                jsonObject.put("freeSerTime", mFree.getText().toString().trim());
                // Commas are removed so the caller receives a plain number string.
                jsonObject.put("price", mPrice.getText().toString().trim().replace(",", ""));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("goods", jsonObject.toString());
            // The index goes back with the quote so the caller knows which goods item it belongs
            // to.
            intent.putExtra("pos", pos);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Tests the brand, the price, the budget, the empty free-service field and the minimum period,
     * in that order; the first failure shows a toast and the method returns false.
     */
    private boolean check() {
        boolean isOper = false;

        // Both the shown text and mBrandId are required, because defService can clear mBrandId
        // while the field still shows a brand name.
        if (TextUtils.isEmpty(mbrand_et.getText().toString().trim()) || TextUtils.isEmpty(mBrandId)) {
            LecoUtil.showToast(getBaseContext(), "请选择品牌");
        } else if (TextUtils.isEmpty(mPrice.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入价格");
        } else {
            double price = Double.parseDouble(mPrice.getText().toString().trim().replace(",", ""));
            // An empty budget, which initUI accepts, is not checked. A price equal to the budget
            // is allowed.
            String stockLimit = mTQuoteGoodsVo.getGoodsList().get(pos).getStockLimit();
            // With a budget of "5000", a price of 5000.01 is rejected.
            if (!TextUtils.isEmpty(stockLimit) && price > Double.parseDouble(stockLimit)) {
                LecoUtil.showToast(getBaseContext(), "报价价格不能高于预算");
            } else if (TextUtils.isEmpty(mFree.getText().toString().trim())) {
                LecoUtil.showToast(getBaseContext(), "请输入免费服务期限");
            } else {
                // Parsed as a double, so "12.5" passes against a minimum of 12.
                double free = Double.parseDouble(mFree.getText().toString().trim());
                // With mDfree 12 and an entry of 6, the toast reads "免费服务期限不能低于12".
                if (free < mDfree) {
                    LecoUtil.showToast(getBaseContext(), "免费服务期限不能低于" + mDfree);
                } else {
                    isOper = true;
                }
            }
        }

        return isOper;
    }

    /**
     * Loads the brands allowed for this package and product directory into mAdapter and preselects
     * one of them.
     */
    private void brandList(String token, String packageId, String stockDirId) {
        MLog.e("ddd brandList ===== packageId = " + packageId + "    stockDirId = " + stockDirId);

        // A progress dialog is shown before the request and dismissed in onError or onNext; the
        // back key can close it, but a touch outside cannot.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        Map<String, Object> map = new HashMap<>();
        map.put("packageId", packageId);
        map.put("stockDirId", stockDirId);

        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks can update views and the adapter.
        mSubscription = Network.getApiService().brandList(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("ddd brandList onError");
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // Only a 200 reply clears and refills the list; any other code leaves the
                        // list as it was, with the dialog already dismissed.
                        if (resultJson.code() == 200) {
                            mAdapter.clearItems();
                            if (resultJson.body() != null) {
                                JSONArray jsonArray;
                                try {
                                    // The body is turned back into JSON text with Gson and parsed
                                    // as a JSONArray, which throws JSONException if the body is
                                    // not an array.
                                    jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));

                                    List<TBrandBid> tBrandBids = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TBrandBid>>() {
                                    }.getType());
                                    mAdapter.addItems(tBrandBids);
                                    if (tBrandBids.size() > 0) {

                                        // With a preset brand, the matching entry is selected and
                                        // its service terms are loaded; if no entry matches,
                                        // nothing is selected and mBrandId is kept.
                                        if (!TextUtils.isEmpty(mBrandId)) {
                                            for (int i = 0; i < tBrandBids.size(); i++) {
                                                if (mBrandId.equals(tBrandBids.get(i).getBrandId())) {
                                                    mAdapter.setCurrentSelect(i);
                                                    mBrandName = mAdapter.getItemData(i).getBrandName();
                                                    mbrand_et.setText(mBrandName);
                                                    defService(mUserCache.getUserSession(), packageId, stockDirId,
                                                            stockDirName, mAdapter.getItemData(i).getBrandId(), mAdapter.getItemData(i).getBrandName());
                                                }
                                            }
                                        } else {
                                            // With no preset brand, the first brand becomes the
                                            // default selection.
                                            mAdapter.setCurrentSelect(0);
                                            mBrandId = mAdapter.getItemData(0).getBrandId();
                                            mBrandName = mAdapter.getItemData(0).getBrandName();
                                            mbrand_et.setText(mBrandName);
                                            defService(mUserCache.getUserSession(), packageId, stockDirId,
                                                    stockDirName, mAdapter.getItemData(0).getBrandId(), mAdapter.getItemData(0).getBrandName());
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
     * Fetches a brand's default free-service period and service promise and applies them to the
     * form.
     */
    private void defService(String token, String packageId, String stockDirId, String stockDirName,
                            String brandId, String brandName) {

        Map<String, Object> map = new HashMap<>();
        map.put("packageId", packageId);
        map.put("stockDirId", stockDirId);
        map.put("stockDirName", stockDirName);
        map.put("brandId", brandId);
        map.put("brandName", brandName);

        // This request reuses the mSubscription field that brandList also sets.
        mSubscription = Network.getApiService().defService(token, map)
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
                    public void onNext(Response<Object> resultJson) {
                        // A reply for a brand that is no longer selected is dropped: if A is
                        // picked and then B, a late reply for A is ignored because mBrandId is now
                        // B.
                        if (!TextUtils.equals(brandId, mBrandId)) {
                            return;
                        }

                        if (resultJson.code() == 200) {
                            if (resultJson.body() != null) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(GsonUtil.getGson().toJson(resultJson.body()));

                                    // The period is truncated to whole months and becomes both the
                                    // new minimum and the field's value, which replaces whatever
                                    // the user had typed.
                                    if (jsonObject.has("freeSerTime") && !jsonObject.isNull("freeSerTime")) {
                                        double d = jsonObject.getDouble("freeSerTime");
                                        int df = (int) d;
                                        mDfree = df;
                                        freetime.setText("不能低于" + mDfree + "个月");
                                        mFree.setText("" + df);
                                    }

                                    if (jsonObject.has("serveAccept") && !jsonObject.isNull("serveAccept")) {
                                        chengno.setText("服务承诺:" + jsonObject.getString("serveAccept"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (resultJson.code() == 400) {
                            // A 400 reply clears the brand, so check blocks submission until
                            // another brand is chosen; the server's "msg" is shown as a toast when
                            // present.
                            mBrandId = "";
                            mBrandName = "";
                            String json;
                            try {
                                json = resultJson.errorBody().string();
                                JSONObject jsonObject = new JSONObject(json);
                                if (jsonObject.has("msg")) {
                                    LecoUtil.showToast(getBaseContext(), jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Any other non-200 code also clears the brand, but shows no message.
                            mBrandId = "";
                            mBrandName = "";
                        }

                    }
                });
    }

}
