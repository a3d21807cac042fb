/*
 * Shows the signed-in user's purchase-consultation messages in a pull-to-refresh list and opens a
 * tapped message's link in a web page, passing along its catalog and question id. Refresh and
 * load-more both call getMsgs with info type Advisor, an offset cursor and a page size of 10. A
 * refresh resets the cursor, while load-more reuses the one taken from the last x-latest-offset
 * header. The observer parses each JSON object field by field into TMsgPurchase items appended to
 * mList. The adapter was built with mList, and the click handler indexes mList by position. A
 * short page turns load-more off, and tapping an unread item sends a mark-read request whose
 * result is ignored.
 */
package com.talnemex.zhengwuapp.user.ui.msg.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TMsgPurchase;
import com.talnemex.zhengwuapp.user.ui.WebActivity;
import com.talnemex.zhengwuapp.user.ui.msg.adapter.Purchase_counsel_msgAdapter;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.MyListView;

import java.util.ArrayList;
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
 * 采购顾问 列表详情
 */
public class PurchaseCounselMsgActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.listview)
    MyListView myListView;
    @BindView(R.id.title)
    TextView mTitle;
    private Purchase_counsel_msgAdapter msgAdapter;
    /**
     * List handed to the adapter at construction. The click handler reads items from it by
     * position, so its order has to match the rows shown in the list view.
     */
    private List<TMsgPurchase> mList = new ArrayList<>();
    /**
     * Becomes true only after a page holding at least PAGESIZE objects; while false, load-more
     * sends no request.
     */
    private boolean mCanLoadMore = false;
    /**
     * 0 for a pull-down refresh and 1 for a load-more, passed to getMsgs as first.
     */
    private int isFirst = 0;
    /**
     * Offset cursor: empty for the first page, otherwise the x-latest-offset header of the latest
     * successful response.
     */
    private String OFFSET = "";
    /**
     * Page size sent as limit and compared with the returned array length to decide whether more
     * pages may exist.
     */
    private int PAGESIZE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.refresh_list_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);

        // The refresh started here delivers its result on the main thread after onCreate returns,
        // by which time initUI has built msgAdapter.
        initRefresh();
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int requestCode) {

    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText("采购咨询");

        msgAdapter = new Purchase_counsel_msgAdapter(getBaseContext(),mList);
        msgAdapter.setItemClickListener(new Purchase_counsel_msgAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An unread item triggers a mark-read request before any navigation.
                if (!mList.get(position).isRead()) {
                    markReadId(mList.get(position).getId(), mUserCache.getUserSession());
                }
                // Only items with a non-empty URL open the page. The URL, catalog and question id
                // are each concatenated onto an empty string, so a missing value becomes the text
                // null.
                if (!TextUtils.isEmpty(mList.get(position).getUrl())) {
                    Intent intent = new Intent(getBaseContext(), WebActivity.class);
                    intent.putExtra("title", "采购咨询");
                    intent.putExtra("url", "" + mList.get(position).getUrl());
                    intent.putExtra("catalog", "" + mList.get(position).getCatalog());
                    intent.putExtra("type", "purchaseCounsel");
                    intent.putExtra("id", "" + mList.get(position).getQuestionId());
                    startActivity(intent);
                }

            }

            @Override
            public void onItemDelete(View view, int position) {
            }
        });

    }

    private void initRefresh() {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getBaseContext(), true));
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();
    }

    @OnClick(R.id.title_back)
    void back() {
        finish();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network connection the spinner stops at once and a toast is shown.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            // Clearing the cursor and setting isFirst to 0 makes the response replace the list
            // with the first page.
            OFFSET = "";
            isFirst = 0;
            // Logged-out users get no request; the refresh indicator just ends.
            if (mUserCache.isLogined()) {
                getMsgs(OFFSET, "Advisor", mUserCache.getUserSession(), isFirst);
            } else {
                mRefreshLayout.endRefreshing();
            }
        } else {
            mRefreshLayout.endRefreshing();
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
        }

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // When the last page was short, nothing is requested and false is returned to the refresh
        // layout.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                isFirst = 1;
                // A logged-out user sends no request here; only the load-more indicator is
                // stopped.
                if (mUserCache.isLogined()) {
                    getMsgs(OFFSET, "Advisor", mUserCache.getUserSession(), isFirst);
                } else {
                    mRefreshLayout.endLoadingMore();
                }
            } else {
                mRefreshLayout.endLoadingMore();
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }
        }
        return mCanLoadMore;
    }

    private void getMsgs(String page, String type, String token, final int first) {
        // offset is empty for the first page, info_type selects the Advisor category and limit
        // carries PAGESIZE as an Integer.
        Map<String, Object> map = new HashMap();
        map.put("offset", page);
        map.put("info_type", type);
        map.put("limit", PAGESIZE);

        mSubscription = Network.getApiService().getMsgs(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only stops the indicator that matches the request kind; the
                        // list and cursor keep their values.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // A first-page response clears mList and sets the adapter on the list view
                        // again before the status check. As a result, a refresh answered with a
                        // non-200 status or an empty body still leaves the list empty.
                        if (first == 0) {
                            mList.clear();
                            myListView.setAdapter(msgAdapter);
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }

                        if (resultJson.code() == 200 && resultJson.body() != null) {
                            JSONArray jsonObject;
                            try {
                                // The body is serialized back to JSON with Gson and parsed as a
                                // JSONArray. A body that is not an array throws JSONException,
                                // which is caught below.
                                jsonObject = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                // The cursor is read from the header before any item is parsed, so
                                // it advances even if parsing fails later.
                                OFFSET = resultJson.headers().get("x-latest-offset");
                                if (jsonObject.length() > 0) {
                                    // Objects are read in array order and appended one by one, so
                                    // the list keeps the server's order.
                                    for (int i = 0; i < jsonObject.length(); i++) {
                                        MLog.e("ddd ===============");
                                        JSONObject object = jsonObject.getJSONObject(i);
                                        TMsgPurchase tMsgPurchase = new TMsgPurchase();
                                        // Each field is copied only when its key exists, so absent
                                        // keys leave the TMsgPurchase default. A present key of
                                        // the wrong type, such as a non-boolean read, throws
                                        // JSONException and stops the loop.
                                        if (object.has("id")) {
                                            tMsgPurchase.setId(object.getString("id"));
                                        }
                                        if (object.has("info_type")) {
                                            tMsgPurchase.setInfo_type(object.getString("info_type"));
                                        }

                                        if (object.has("business_id")) {
                                            tMsgPurchase.setBusiness_id(object.getString("business_id"));
                                        }
                                        if (object.has("content")) {
                                            tMsgPurchase.setContent(object.getString("content"));
                                        }
                                        if (object.has("read")) {
                                            tMsgPurchase.setRead(object.getBoolean("read"));
                                        }
                                        if (object.has("timestamp")) {
                                            tMsgPurchase.setTimestamp(object.getLong("timestamp"));
                                        }
                                        if (object.has("title")) {
                                            tMsgPurchase.setTitle(object.getString("title"));
                                        }
                                        if (object.has("url")) {
                                            tMsgPurchase.setUrl(object.getString("url"));
                                        }
                                        // When extend is present it must be a JSON object. Its
                                        // catalog and questionId values are the ones the click
                                        // handler passes to the web page.
                                        if (object.has("extend")) {
                                            JSONObject extend = object.getJSONObject("extend");
                                            if (extend.has("unit")) {
                                                tMsgPurchase.setUnit(extend.getString("unit"));
                                            }
                                            if (extend.has("questionId")) {
                                                tMsgPurchase.setQuestionId(extend.getString("questionId"));
                                            }
                                            if (extend.has("unitName")) {
                                                tMsgPurchase.setUnitName(extend.getString("unitName"));
                                            }
                                            if (extend.has("catalog")) {
                                                tMsgPurchase.setCatalog(extend.getString("catalog"));
                                            }
                                            if (extend.has("questionTitle")) {
                                                tMsgPurchase.setQuestionTitle(extend.getString("questionTitle"));
                                            }
                                            if (extend.has("iat")) {
                                                tMsgPurchase.setIat(extend.getString("iat"));
                                            }
                                            if (extend.has("info_subtype")) {
                                                tMsgPurchase.setInfo_subtype(extend.getString("info_subtype"));
                                            }

                                        }
                                        // Each item is appended and the adapter is set again
                                        // straight away. For example, a JSONException on object 4
                                        // of 10 leaves objects 1 to 3 in the list and skips the
                                        // page-size check below.
                                        mList.add(tMsgPurchase);
                                        MLog.e("ddd mlist = "+ mList.size());
                                        myListView.setAdapter(msgAdapter);
                                    }


                                }
                                // The raw array length decides paging: 10 objects enable
                                // load-more, 9 or fewer disable it.
                                if (jsonObject.length() >= PAGESIZE) {
                                    mCanLoadMore = true;
                                } else {
                                    mCanLoadMore = false;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }

                    }
                });
    }

    private void markReadId(String id, String token) {
        // The response and any error are ignored; the call only reports message id as read to the
        // server.
        mSubscription = Network.getApiService().markReadId(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {

                    }
                });
    }
}
