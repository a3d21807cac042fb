/*
 * Shows the goods of one quote package as a list, lets the user fill in a quote for each item on a
 * detail screen, and moves to a submission screen once every item has returned a quote. onCreate
 * reads a TQuote and a "type" string from the launching intent. initUI then sets up two adapters
 * and calls quoteGoodsList, whose response fills mTQuoteGoodsVo, attaches one adapter and sizes
 * goodsList. Each item click starts a detail screen with request code QUOTE_BID. onActivityResult
 * copies the returned fields onto that row and counts the position, then opens QuoteBidNewActivity
 * or QuoteNewActivity and finishes once every position has returned.
 */
package com.talnemex.zhengwuapp.user.ui.quote.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TQuote;
import com.talnemex.zhengwuapp.user.model.TQuoteGoodsVo;
import com.talnemex.zhengwuapp.user.ui.quote.adapter.QuoteBidGoodsAdapter;
import com.talnemex.zhengwuapp.user.ui.quote.adapter.QuoteGoodsAdapter;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuoteListActivity extends UserInfoBasedActvity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.quote_name)
    TextView mQuote_name;

    /**
     * Used when mType is not "bid"; after each edit its item list is also written back into
     * mTQuoteGoodsVo.
     */
    private QuoteGoodsAdapter mQuoteAdapter;
    /**
     * Used when mType is "bid".
     */
    private QuoteBidGoodsAdapter mQuoteBidGoodsAdapter;
    /**
     * The quote passed in under "data"; its packageId keys the request, and its enqType picks both
     * the server query type and which screens open.
     */
    private TQuote mTQuote;
    /**
     * Server result holding the item name and goods list; it is forwarded as "data" to every
     * detail screen and to the final screen.
     */
    private TQuoteGoodsVo mTQuoteGoodsVo;
    /**
     * One slot per goods item, filled with "" when the list loads and then overwritten with the
     * JSON string returned for that position; its length is how many items must be quoted before
     * moving on.
     */
    private String[] goodsList;
    /**
     * Positions, as strings, that have returned a quote at least once; a repeat is not added
     * again, so editing a row twice counts once.
     */
    private List<String> strPos = new ArrayList<>();
    /**
     * Request code for every detail screen; onActivityResult reacts only to this code.
     */
    private static final int QUOTE_BID = 10012;
    /**
     * The "type" extra; "bid" selects mQuoteBidGoodsAdapter and any other value selects
     * mQuoteAdapter.
     */
    private String mType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initUI, because quoteGoodsList takes its session token from this
        // cache.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.quote_layout);
        // Binding has to come before initUI, which uses mTitle and mRecyclerView.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("data");
            // The "data" extra is cast straight to TQuote; initUI and both click handlers read it
            // without a null check.
            mTQuote = (TQuote) serializable;
            mType = intent.getStringExtra("type");
        }
        initUI();
    }

    /**
     * Left empty, so user info updates change nothing on this screen.
     */
    @Override
    public void onUserInfoUpdated(boolean isLoaded, int date) {

    }

    private void initUI() {
        StatusBarUtil.setColor(QuoteListActivity.this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText("报价");
        // Turns off vertical scrolling inside the list itself.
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
        DividerItemDecoration decoration = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 10, R.color.item_decoration);
        mRecyclerView.addItemDecoration(decoration);
        // Both adapters are built up front; only one is attached to the RecyclerView, once the
        // goods arrive.
        mQuoteBidGoodsAdapter = new QuoteBidGoodsAdapter(getBaseContext());
        mQuoteAdapter = new QuoteGoodsAdapter(getBaseContext());
        mQuoteAdapter.setItemClickListener(new QuoteGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

            }

            @Override
            public void onItemQuoteClick(View view, int postion, String content) {
                Intent intent;
                // Screen choice: with enqType 1 or 2, goodsType 1 opens BidGoodsQuoteActivity and
                // any other goodsType opens BidQuoteActivity with the stock dir id and name. Any
                // other enqType opens EnquiryQuoteActivity. For example, enqType 2 with goodsType
                // 3 goes to BidQuoteActivity.
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    if (mQuoteAdapter.getItemData(postion).getGoodsType() == 1) {
                        intent = new Intent(getBaseContext(), BidGoodsQuoteActivity.class);
                    } else {
                        intent = new Intent(getBaseContext(), BidQuoteActivity.class);
                        intent.putExtra("stockDirId", mQuoteAdapter.getItemData(postion).getStockDirId() + "");
                        intent.putExtra("stockDirName", mQuoteAdapter.getItemData(postion).getStockDirName() + "");
                    }

                } else {
                    intent = new Intent(getBaseContext(), EnquiryQuoteActivity.class);
                }
                intent.putExtra("packageId", mTQuote.getPackageId());
                intent.putExtra("id", mQuoteAdapter.getItemData(postion).getId() + "");
                intent.putExtra("name", mQuote_name.getText().toString());
                // The row position travels to the detail screen so its result can be matched back
                // to the same row.
                intent.putExtra("pos", postion);
                intent.putExtra("data", mTQuoteGoodsVo);
                startActivityForResult(intent, QUOTE_BID);
            }
        });
        // Same routing as the plain adapter's handler, reading the item from the bid adapter.
        mQuoteBidGoodsAdapter.setItemClickListener(new QuoteBidGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

            }

            @Override
            public void onItemQuoteClick(View view, int postion, String content) {
                Intent intent;
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    if (mQuoteBidGoodsAdapter.getItemData(postion).getGoodsType() == 1) {
                        intent = new Intent(getBaseContext(), BidGoodsQuoteActivity.class);
                    } else {
                        intent = new Intent(getBaseContext(), BidQuoteActivity.class);
                        intent.putExtra("stockDirId", mQuoteBidGoodsAdapter.getItemData(postion).getStockDirId() + "");
                        intent.putExtra("stockDirName", mQuoteBidGoodsAdapter.getItemData(postion).getStockDirName() + "");
                    }

                } else {
                    intent = new Intent(getBaseContext(), EnquiryQuoteActivity.class);
                }
                intent.putExtra("packageId", mTQuote.getPackageId());
                intent.putExtra("id", mQuoteBidGoodsAdapter.getItemData(postion).getId() + "");
                intent.putExtra("name", mQuote_name.getText().toString());
                intent.putExtra("pos", postion);
                intent.putExtra("data", mTQuoteGoodsVo);
                startActivityForResult(intent, QUOTE_BID);
            }
        });

        // With no network no request is made, so the list stays empty.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            String type;
            // Maps enqType to the server's type string: 1 or 2 give "inquiry", 3 gives
            // "gpw_enquiry", and any other value gives "xzc_enquiry".
            if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                type = "inquiry";
            } else if (mTQuote.getEnqType() == 3) {
                type = "gpw_enquiry";
            } else {
                type = "xzc_enquiry";
            }
            quoteGoodsList(mUserCache.getUserSession(), mTQuote.getPackageId(), type);
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with the QUOTE_BID code are handled; a cancelled detail screen
        // leaves everything as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == QUOTE_BID) {
                // The position comes back in the same "pos" extra that was sent when the detail
                // screen was started.
                int pos = data.getIntExtra("pos", -1);
                String goods = data.getStringExtra("goods");
                MLog.e("ddd goods = " + goods);
                goodsList[pos] = goods;
                try {
                    JSONObject jsonObject = new JSONObject(goods);
                    // Which adapter's row gets the new values depends on mType, the same test
                    // onNext used when choosing the adapter.
                    boolean isBid = "bid".equals(mType);
                    // Each field is copied only when its key is present, so keys missing from the
                    // result keep the row's earlier value.
                    if (jsonObject.has("brandId")) {
                        String brandId = jsonObject.getString("brandId");
                        (isBid ? mQuoteBidGoodsAdapter.getItemData(pos) : mQuoteAdapter.getItemData(pos)).setBrandId(brandId);
                    }
                    if (jsonObject.has("brandName")) {
                        String brandName = jsonObject.getString("brandName");
                        (isBid ? mQuoteBidGoodsAdapter.getItemData(pos) : mQuoteAdapter.getItemData(pos)).setBrandName(brandName);
                    }
                    if (jsonObject.has("goodsName")) {
                        String goodsName = jsonObject.getString("goodsName");
                        (isBid ? mQuoteBidGoodsAdapter.getItemData(pos) : mQuoteAdapter.getItemData(pos)).setGoodsName(goodsName);
                    }
                    if (jsonObject.has("price")) {
                        String price = jsonObject.getString("price");
                        (isBid ? mQuoteBidGoodsAdapter.getItemData(pos) : mQuoteAdapter.getItemData(pos)).setPrice(price);
                    }
                    if (jsonObject.has("freeSerTime")) {
                        String freeSerTime = jsonObject.getString("freeSerTime");
                        (isBid ? mQuoteBidGoodsAdapter.getItemData(pos) : mQuoteAdapter.getItemData(pos)).setFreeSerTime(freeSerTime);
                    }
                    if (isBid) {
                        mQuoteBidGoodsAdapter.notifyDataSetChanged();
                    } else {
                        mQuoteAdapter.notifyDataSetChanged();
                    }
                    // For the plain adapter, writes the edited items back into the VO that is
                    // forwarded to the next screen; the bid adapter was filled from the VO's list.
                    if (!isBid) {
                        mTQuoteGoodsVo.setGoodsList(mQuoteAdapter.getDataList());
                    }

                    // Records the row as done. For example, with 3 items and results for positions
                    // 0, 2 and then 0 again, strPos is ["0","2"], so its size is 2 and the screen
                    // stays.
                    if (!strPos.contains("" + pos)) {
                        strPos.add("" + pos);
                    }

                    // When every position has returned, the next screen opens: enqType 1 or 2 goes
                    // to QuoteBidNewActivity, and anything else goes to QuoteNewActivity. Both
                    // receive the name, the VO and the original quote.
                    if (strPos.size() == goodsList.length) {
                        if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                            Intent intent = new Intent(getBaseContext(), QuoteBidNewActivity.class);
                            intent.putExtra("name", mQuote_name.getText().toString());
                            intent.putExtra("data", mTQuoteGoodsVo);
                            intent.putExtra("quote", mTQuote);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getBaseContext(), QuoteNewActivity.class);
                            intent.putExtra("name", mQuote_name.getText().toString());
                            intent.putExtra("data", mTQuoteGoodsVo);
                            intent.putExtra("quote", mTQuote);
                            startActivity(intent);
                        }

                        // Finishing removes this list, so going back from the submission screen
                        // does not land here.
                        finish();
                    }
                } catch (JSONException e) {
                    // A result that is not valid JSON is only logged: its string stays in
                    // goodsList, but the row is not counted in strPos.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Shows a progress dialog and asks the API for the goods of packageId with token, sending str
     * as "type". The request runs on the IO scheduler and results arrive on the main thread.
     */
    private void quoteGoodsList(String token, String packageId, String str) {
        final AlertDialog alertDialog = new AlertDialog.Builder(QuoteListActivity.this).create();
        alertDialog.show();
        // The dialog closes on back but not on a tap outside it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        Map<String, Object> map = new HashMap<>();
        map.put("type", str);
        // The subscription is kept in mSubscription, a field from the base class.
        mSubscription = Network.getApiService().quoteGoodsList(token, packageId, map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes and the list stays empty; nothing is shown
                        // to the user.
                        MLog.e("ddd quoteGoodsList onError");
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (alertDialog != null)
                            alertDialog.dismiss();
                        // Codes other than 200 and 400 only close the dialog.
                        switch (resultJson.code()) {
                            case 200:
                                if (resultJson.body() != null) {
                                    // The body is typed as Object, so it is turned back into JSON
                                    // and parsed again as TQuoteGoodsVo.
                                    mTQuoteGoodsVo = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(resultJson.body()), TQuoteGoodsVo.class);
                                    if (mType.equals("bid")) {
                                        mQuoteBidGoodsAdapter.addItems(mTQuoteGoodsVo.getGoodsList());
                                        mRecyclerView.setAdapter(mQuoteBidGoodsAdapter);
                                    } else {
                                        mQuoteAdapter.addItems(mTQuoteGoodsVo.getGoodsList());
                                        mRecyclerView.setAdapter(mQuoteAdapter);
                                    }
                                    mQuote_name.setText(mTQuoteGoodsVo.getItemName());
                                    // Each slot starts as ""; this array's length is the count
                                    // that onActivityResult waits to reach.
                                    goodsList = new String[mTQuoteGoodsVo.getGoodsList().size()];
                                    for (int i = 0; i < mTQuoteGoodsVo.getGoodsList().size(); i++) {
                                        goodsList[i] = "";
                                    }
                                }
                                break;
                            case 400:
                                // On 400, the "msg" field of the error body is shown as a toast if
                                // present; the screen closes either way.
                                if (resultJson.errorBody() != null) {
                                    try {
                                        String error = resultJson.errorBody().string();
                                        JSONObject jsonObject = new JSONObject(error);
                                        if (jsonObject.has("msg")) {
                                            String msg = jsonObject.getString("msg");
                                            LecoUtil.showToast(getBaseContext(), msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                finish();
                                break;
                        }
                    }
                });
    }
}
