/*
 * Shows goods messages in a pull-to-refresh list with offset-based paging, using the same refresh,
 * load-more and paging state flow as the enquiry list, but with info_type "Goods". Each response
 * item is built into a TMsgGoods field by field, including goods details nested under
 * extend.providerGoodsInfo. The items are added to the adapter one at a time. Tapping an item
 * marks it read on the server when needed and opens its URL in a web view. User-info updates do
 * not trigger a reload.
 */
package com.talnemex.zhengcaijia.user.ui.msg.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.model.TMsgGoods;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.msg.adapter.GoodsCostAdapter;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsCostActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.title)
    TextView mTitle;
    /**
     * Created in initUI and shared by the click handler and every response, which clears it on a
     * refresh and appends to it on a load-more.
     */
    private GoodsCostAdapter mAdapter;
    /**
     * Decides whether the next load-more runs. It is updated only after a page parses without
     * error.
     */
    private boolean mCanLoadMore = false;
    /**
     * The parameter of the same name in getMsgs hides this field, so each response handler uses
     * the mode that was current when the request was sent.
     */
    private int isFirst = 0;//0，刷新，1加载
    private String OFFSET = "";//上次请求服务端响应头的 x-latest-offset 值
    /**
     * Sent as "limit", and also the threshold that decides whether more pages are expected.
     */
    private int PAGESIZE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inherited mUserCache must be ready before initRefresh, because starting a refresh
        // checks login and reads the session token.
        mUserCache = UserCache.getInstance(this);

        setContentView(R.layout.recycler_layout);

        mUnbinder = ButterKnife.bind(this);

        APP.getInstance().addActivity(this);

        // Safe before initUI because results are delivered to the main thread only after onCreate
        // returns, when mAdapter already exists.
        initRefresh();

        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }

    private void initUI() {
        StatusBarUtil.setColor(GoodsCostActivity.this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("商品");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext()) {

            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is turned off on the RecyclerView's own layout manager.
                return false;
            }
        };

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置固定大小  如果子内容改变RecyclerView不会受到影响  提高性能
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mAdapter = new GoodsCostAdapter(getBaseContext());
        mAdapter.setItemClickListener((v, position) -> {
                    // Sends the mark-read request only for unread items. The item's local flag is
                    // not updated, so repeated clicks before a reload repeat the request.
                    if (!mAdapter.getItemData(position).isRead()) {
                        markReadId(mAdapter.getItemData(position).getId(), mUserCache.getUserSession());
                    }
                    // Items without a URL only get marked read; nothing is opened.
                    if (!TextUtils.isEmpty(mAdapter.getItemData(position).getUrl())) {
                        Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                        // A null title or URL becomes the text "null" through the ""
                        // concatenation.
                        intent.putExtra("title", "" + mAdapter.getItemData(position).getTitle());
                        intent.putExtra("url", "" + mAdapter.getItemData(position).getUrl());
                        startActivity(intent);
                    }
                }
        );
    }

    private void initRefresh() {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getBaseContext(), true));
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();
    }

    @OnClick({R.id.back})
    void back() {
        finish();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        ///刷新
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            OFFSET = "";
            isFirst = 0;
            if (mUserCache.isLogined()) {
                getMsgs(OFFSET, "Goods", mUserCache.getUserSession(), isFirst);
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
        //加载更多
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                isFirst = 1;//加载更多
                if (mUserCache.isLogined()) {
                    getMsgs(OFFSET, "Goods", mUserCache.getUserSession(), isFirst);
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

    /**
     * Builds the query from offset, info_type and PAGESIZE. The request runs on the IO scheduler
     * and its result is observed on the main thread. The subscription is kept in the inherited
     * mSubscription.
     */
    private void getMsgs(String offset, String info_type, String token, int isFirst) {

        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("info_type", info_type);
        params.put("limit", PAGESIZE);
        mSubscription = Network.getApiService()
                .getMsgs(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the matching spinner is stopped. Items, OFFSET and mCanLoadMore are
                        // left unchanged, so a retry reuses the same offset.
                        if (isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (isFirst == 0) {
                            // The clear happens before the status check, so a refresh answered
                            // with any non-200 code shows an empty list.
                            mAdapter.clearItems();
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }

                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    // The generic Gson body is serialized back to text so org.json
                                    // can walk it. A non-array body throws JSONException, which is
                                    // caught below.
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    if (jsonArray.length() > 0) {
                                        // Each element must be a JSON object; otherwise
                                        // getJSONObject throws. Items already added stay, but
                                        // OFFSET, mCanLoadMore and setAdapter are skipped for that
                                        // page.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            TMsgGoods msg = new TMsgGoods();
                                            // Each field is copied only if its key is present.
                                            // Absent keys leave the TMsgGoods default for that
                                            // field.
                                            if (jsonObject.has("id")) {
                                                msg.setId(jsonObject.getString("id"));
                                            }
                                            if (jsonObject.has("info_type")) {
                                                msg.setInfo_type(jsonObject.getString("info_type"));
                                            }
                                            if (jsonObject.has("business_id")) {
                                                msg.setBusiness_id(jsonObject.getString("business_id"));
                                            }
                                            if (jsonObject.has("content")) {
                                                msg.setContent(jsonObject.getString("content"));
                                            }
                                            if (jsonObject.has("read")) {
                                                msg.setRead(jsonObject.getBoolean("read"));
                                            }
                                            if (jsonObject.has("timestamp")) {
                                                msg.setTimestamp(jsonObject.getLong("timestamp"));
                                            }
                                            if (jsonObject.has("title")) {
                                                msg.setTitle(jsonObject.getString("title"));
                                            }
                                            if (jsonObject.has("url")) {
                                                msg.setUrl(jsonObject.getString("url"));
                                            }
                                            if (jsonObject.has("extend")) {
                                                // Goods details live two levels down, at
                                                // extend.providerGoodsInfo. If extend is present but
                                                // not an object, JSONException aborts the rest of
                                                // the page.
                                                JSONObject jsonObjectExtend = jsonObject.getJSONObject("extend");
                                                if (jsonObjectExtend.has("providerGoodsInfo")) {
                                                    JSONObject jsonObjectProviderGoodsInfo = jsonObjectExtend.getJSONObject("providerGoodsInfo");
                                                    if (jsonObjectProviderGoodsInfo.has("info_subtype")) {
                                                        msg.setInfo_subtype(jsonObjectProviderGoodsInfo.getString("info_subtype"));
                                                    }
                                                    if (jsonObjectProviderGoodsInfo.has("img")) {
                                                        msg.setImg(jsonObjectProviderGoodsInfo.getString("img"));
                                                    }
                                                    if (jsonObjectProviderGoodsInfo.has("name")) {
                                                        msg.setName(jsonObjectProviderGoodsInfo.getString("name"));
                                                    }
                                                    if (jsonObjectProviderGoodsInfo.has("price")) {
                                                        msg.setPrice(jsonObjectProviderGoodsInfo.getString("price"));
                                                    }
                                                    if (jsonObjectProviderGoodsInfo.has("id")) {
                                                        // The nested id is the goods id and is kept apart
                                                        // from the message id set from the top-level "id".
                                                        msg.setGoods_id(jsonObjectProviderGoodsInfo.getString("id"));
                                                    }
                                                }
                                            }
                                            // Items are appended one by one in response order,
                                            // after the refresh has already cleared the adapter.
                                            mAdapter.addItem(msg);
                                        }
                                    }

                                    // Attached after the items are added. It is attached again on
                                    // every successful page.
                                    mRecyclerView.setAdapter(mAdapter);

                                    // The next load-more sends this header value as its offset.
                                    OFFSET = response.headers().get("x-latest-offset");
                                    // The count is the raw array length. For example, with
                                    // PAGESIZE 10, 10 elements allow another page and 4 end
                                    // paging.
                                    if (jsonArray.length() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A 401 or 403 starts a token refresh with the cached refresh token.
                            // This callback does not retry the fetch.
                            if (response.code() == 401 || response.code() == 403) {
                                if (mUserCache != null) {
                                    mUserCache.refreshToken(mUserCache.getmRefreshToken());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Results and errors are ignored. Assigning mSubscription drops the reference to any list
     * request still running.
     */
    private void markReadId(String id, String token) {
        mSubscription = Network.getApiService()
                .markReadId(token, id)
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
                    public void onNext(Response<Object> response) {

                    }
                });
    }
}
