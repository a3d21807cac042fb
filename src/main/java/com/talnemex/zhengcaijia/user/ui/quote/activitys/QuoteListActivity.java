/*
 * Loads the goods of one quote package from the server and shows them as a list. Tapping a row's
 * quote action opens a per-item quote screen; which screen opens depends on the package's enquiry
 * type and the row's goods type. Each result comes back through onActivityResult, which patches
 * that row and records its position. Once every row has reported, the screen moves on to the final
 * quote form and closes itself. mTQuote (from the launching intent) drives the routing, and
 * mTQuoteGoodsVo (from the response) is handed to every child screen, so rows can only be quoted
 * after quoteGoodsList has delivered data.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TQuote;
import com.talnemex.zhengcaijia.user.model.TQuoteGoodsVo;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.QuoteBidGoodsAdapter;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.QuoteGoodsAdapter;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import java.io.IOException;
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


    /**
     * Both adapters exist, but only one is ever attached. It is "bid" when mType equals "bid" and
     * the plain quote adapter otherwise, and onNext and onActivityResult make that choice the same
     * way.
     */
    private QuoteGoodsAdapter mQuoteAdapter;
    private QuoteBidGoodsAdapter mQuoteBidGoodsAdapter;
    @BindView(R.id.quote_name)
    TextView mQuote_name;
    /**
     * Package passed in as the "data" extra. Its enquiry type picks the request type, the per-row
     * quote screen and the final screen.
     */
    private TQuote mTQuote;
    private String mType;
    /**
     * Parsed server response. Each child screen gets it as "data", and it is refreshed with the
     * adapter's rows after every returned result.
     */
    private TQuoteGoodsVo mTQuoteGoodsVo;
    /**
     * Distinct row positions, stored as strings, that have returned a result. A row quoted twice
     * is counted once.
     */
    private List<String> strPos = new ArrayList<>();
    /**
     * Latest JSON string returned for each row, filled with "" when the list loads. Its length is
     * the row count that the completion check compares against.
     */
    private String[] goodsList;
    /**
     * Request code that tags results from all per-row quote screens.
     */
    private static final int QUOTE_BID = 10012;

    /**
     * Required by the base class; user-info changes need no action here.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind so the bound ids can be found. mUserCache
        // must be set before initUI, which reads the session from it.
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.quote_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        // The extras are read before initUI because initUI dereferences mTQuote.
        Intent intent = getIntent();
        if (intent != null) {
            mTQuote = (TQuote) intent.getSerializableExtra("data");
            mType = intent.getStringExtra("type");
        }
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("报价");
        // Vertical scrolling is disabled, so the RecyclerView never scrolls its rows itself.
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
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 10, R.color.item_decoration);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Both adapters get listeners now but are attached only in onNext, after the goods arrive.
        mQuoteBidGoodsAdapter = new QuoteBidGoodsAdapter(getBaseContext());
        mQuoteAdapter = new QuoteGoodsAdapter(getBaseContext());
        mQuoteAdapter.setItemClickListener(new QuoteGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            // Enquiry type 1 or 2 opens BidGoodsQuoteActivity when the row's goods type is 1. Any
            // other goods type opens BidQuoteActivity, which also gets the stock directory extras.
            // Other enquiry types open EnquiryQuoteActivity. For example, enquiry type 2 with
            // goods type 3 goes to BidQuoteActivity. "pos" is sent so the child can return it and
            // the result can be matched to the row.
            @Override
            public void onItemQuoteClick(View view, int position, String type) {
                Intent intent = null;
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    if (mQuoteAdapter.getItemData(position).getGoodsType() == 1) {
                        intent = new Intent(getBaseContext(), BidGoodsQuoteActivity.class);
                    } else {
                        intent = new Intent(getBaseContext(), BidQuoteActivity.class);
                        intent.putExtra("stockDirId", "" + mQuoteAdapter.getItemData(position).getStockDirId());
                        intent.putExtra("stockDirName", "" + mQuoteAdapter.getItemData(position).getStockDirName());
                    }
                } else {
                    intent = new Intent(getBaseContext(), EnquiryQuoteActivity.class);
                }
                intent.putExtra("packageId", mTQuote.getPackageId());
                intent.putExtra("id", "" + mQuoteAdapter.getItemData(position).getId());
                intent.putExtra("name", mQuote_name.getText().toString());
                intent.putExtra("pos", position);
                intent.putExtra("data", mTQuoteGoodsVo);
                startActivityForResult(intent, QUOTE_BID);
            }
        });

        // Same routing and extras as the plain adapter's listener, reading the row from the bid
        // adapter instead.
        mQuoteBidGoodsAdapter.setItemClickListener(new QuoteBidGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemQuoteClick(View view, int position, String type) {
                Intent intent = null;
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    if (mQuoteBidGoodsAdapter.getItemData(position).getGoodsType() == 1) {
                        intent = new Intent(getBaseContext(), BidGoodsQuoteActivity.class);
                    } else {
                        intent = new Intent(getBaseContext(), BidQuoteActivity.class);
                        intent.putExtra("stockDirId", "" + mQuoteBidGoodsAdapter.getItemData(position).getStockDirId());
                        intent.putExtra("stockDirName", "" + mQuoteBidGoodsAdapter.getItemData(position).getStockDirName());
                    }

                } else {
                    intent = new Intent(getBaseContext(), EnquiryQuoteActivity.class);
                }
                intent.putExtra("packageId", mTQuote.getPackageId());
                intent.putExtra("id", "" + mQuoteBidGoodsAdapter.getItemData(position).getId());
                intent.putExtra("name", mQuote_name.getText().toString());
                intent.putExtra("pos", position);
                intent.putExtra("data", mTQuoteGoodsVo);
                startActivityForResult(intent, QUOTE_BID);
            }
        });

        // The load only runs when the network is available; otherwise the list stays empty with no
        // message. Enquiry type 1 or 2 maps to "inquiry", 3 to "gpw_enquiry", and anything else to
        // "xzc_enquiry".
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            String type = "";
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
        // Only successful results carrying QUOTE_BID are handled; a cancelled child leaves its row
        // uncounted.
        if (resultCode == RESULT_OK) {
            if (requestCode == QUOTE_BID) {
                // The position echoed back from the "pos" extra sent in onItemQuoteClick. It
                // indexes both goodsList and the adapter's rows.
                int pos = data.getIntExtra("pos", -1);
                String value = data.getStringExtra("goods");
                MLog.e("ddd goods = " + value);
                // The raw string is stored before parsing, so it is kept even if the JSON parse
                // below fails.
                goodsList[pos] = value;
                try {
                    JSONObject obj = new JSONObject(value);
                    // The adapter is picked by the same mType rule used in onNext, so the row that
                    // gets updated is the one on screen.
                    BaseRecyclerAdapter<TQuoteGoodsVo.GoodsList> a = "bid".equals(mType) ? mQuoteBidGoodsAdapter : mQuoteAdapter;
                    // Only keys present in the result are copied. Absent keys leave the row's
                    // existing values in place.
                    if (obj.has("brandId")) {
                        a.getItemData(pos).setBrandId(obj.getString("brandId"));
                    }
                    if (obj.has("brandName")) {
                        String brandName = obj.getString("brandName");
                        a.getItemData(pos).setBrandName(brandName);
                    }
                    if (obj.has("goodsName")) {
                        String goodsName = obj.getString("goodsName");
                        a.getItemData(pos).setGoodsName(goodsName);
                    }
                    if (obj.has("price")) {
                        String price = obj.getString("price");
                        a.getItemData(pos).setPrice(price);
                    }
                    if (obj.has("freeSerTime")) {
                        String freeSerTime = obj.getString("freeSerTime");
                        a.getItemData(pos).setFreeSerTime(freeSerTime);
                    }
                    a.notifyDataSetChanged();
                    // The updated rows are written back so later child screens and the final
                    // screen see every returned quote.
                    mTQuoteGoodsVo.setGoodsList(a.getDataList());
                    // With 3 rows, results for positions 0, 0 and 2 leave strPos at {0, 2}, size 2
                    // < 3, so the screen stays. A later result for position 1 brings the size to 3
                    // and triggers the move on.
                    if (!strPos.contains("" + pos)) {
                        strPos.add("" + pos);
                    }
                    // Enquiry type 1 or 2 goes to QuoteBidNewActivity and all others to
                    // QuoteNewActivity, each with the name, the goods and the package. finish()
                    // removes this list so going back from the final screen skips it.
                    if (strPos.size() == goodsList.length) {
                        //跳转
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
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a modal progress dialog and requests the package's goods with the given type. The call
     * runs on the io scheduler and delivers on the main thread. The subscription is kept in
     * mSubscription.
     */
    private void quoteGoodsList(String userSession, String packageId, String type) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // The dialog can be dismissed with back but not by touching outside it.
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);

        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        mSubscription = Network.getApiService().quoteGoodsList(userSession, packageId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("ddd quoteGoodsList onError");
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        LecoUtil.showToast(getBaseContext(), "加载失败,请稍后重试");
                        finish();
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // Only 200 and 400 are handled. Any other status just dismisses the dialog
                        // and leaves the list empty.
                        switch (response.code()) {
                            case 200:
                                if (response.body() != null) {
                                    // The body arrives as a generic Object, so it is serialised
                                    // back to JSON and parsed into TQuoteGoodsVo.
                                    mTQuoteGoodsVo = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(response.body()), TQuoteGoodsVo.class);
                                    if (mType.equals("bid")) {
                                        //采购
                                        mQuoteBidGoodsAdapter.addItems(mTQuoteGoodsVo.getGoodsList());
                                        mRecyclerView.setAdapter(mQuoteBidGoodsAdapter);
                                    } else {
                                        //询商
                                        mQuoteAdapter.addItems(mTQuoteGoodsVo.getGoodsList());
                                        mRecyclerView.setAdapter(mQuoteAdapter);
                                    }
                                    // The item name shown here is also sent to every child and
                                    // final screen as the "name" extra.
                                    mQuote_name.setText(mTQuoteGoodsVo.getItemName());
                                    // One slot per row, set to "", so goodsList.length equals the
                                    // number of rows that must report before the screen moves on.
                                    goodsList = new String[mTQuoteGoodsVo.getGoodsList().size()];
                                    for (int i = 0; i < mTQuoteGoodsVo.getGoodsList().size(); i++) {
                                        goodsList[i] = "";
                                    }
                                }
                                break;
                            case 400:
                                // The server's "msg" is shown if present, and the screen closes
                                // whether or not the error body could be read.
                                if (response.errorBody() != null) {
                                    try {
                                        String error = response.errorBody().string();
                                        JSONObject obj = new JSONObject(error);
                                        if (obj.has("msg")) {
                                            String msg = obj.getString("msg");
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
