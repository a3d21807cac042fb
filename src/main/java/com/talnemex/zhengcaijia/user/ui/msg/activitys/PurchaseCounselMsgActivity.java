/*
 * Shows a paged list of "Advisor" messages in a pull-to-refresh ListView. When an item with a URL
 * is tapped, it opens WebActivity with that item's URL, catalog and question id. The refresh
 * layout's delegate callbacks call getMsgs with isFirst 0 to fetch the first page again or 1 to
 * fetch the next page. The response callback ends the matching spinner, clears mList on a refresh,
 * and copies each returned JSON object field by field into a TMsgPurchase that it appends to
 * mList, including the values nested under "extend". OFFSET and mCanLoadMore carry the cursor and
 * the more-data flag from one request to the next, and tapping an unread item sends a mark-read
 * request.
 */
package com.talnemex.zhengcaijia.user.ui.msg.activitys;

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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TMsgPurchase;
import com.talnemex.zhengcaijia.user.ui.WebActivity;
import com.talnemex.zhengcaijia.user.ui.msg.adapter.Purchase_counsel_msgAdapter;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.MyListView;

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

public class PurchaseCounselMsgActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.listview)
    MyListView myListView;
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    /**
     * Recomputed only after a page is parsed in full. While it is false, load-more sends no
     * request.
     */
    private boolean mCanLoadMore = false;
    /**
     * 0 means refresh and 1 means load-more. getMsgs captures its own final copy, so each callback
     * matches the request that was actually sent.
     */
    private int isFirst = 0;
    /**
     * Cursor sent as "offset". It is empty for the first page and afterwards holds the
     * x-latest-offset header of the last response with code 200.
     */
    private String OFFSET = "";
    /**
     * Sent as "limit". A page of 10 objects keeps load-more enabled (10 >= 10), and a page of 6
     * objects turns it off.
     */
    private int PAGESIZE = 10;
    private Purchase_counsel_msgAdapter msgAdapter;
    /**
     * Parsed items are appended here, and the click handler looks items up in this list by
     * position, so its order has to match what the list view shows.
     */
    private List<TMsgPurchase> mList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.refresh_list_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        // initRefresh runs before initUI builds msgAdapter. The first result comes back through
        // the main-thread scheduler after onCreate returns, and by then the adapter exists.
        initRefresh();
        initUI();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("采购咨询");
        msgAdapter = new Purchase_counsel_msgAdapter(getBaseContext(), mList);
        // Delete callbacks are accepted but do nothing.
        msgAdapter.setItemClickListener(new Purchase_counsel_msgAdapter.ItemClickListener() {
            @Override
            public void onItemDelete(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mList directly. Marking an item read does not change the
                // local item, so it still reads as unread until the list is reloaded.
                if (!mList.get(position).isRead()) {
                    markReadId(mList.get(position).getId(), mUserCache.getUserSession());
                }
                // Only items with a non-empty URL open WebActivity. The title is fixed, while
                // catalog and questionId come from the item's "extend" object.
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
        });

    }

    private void initRefresh() {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getBaseContext(), true));
        mRefreshLayout.setDelegate(this);
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing, and that callback performs
        // the first load.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // When the device is offline or the user is logged out, the spinner ends at once. Only the
        // offline case shows a toast.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            OFFSET = "";
            isFirst = 0;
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
        // Each failure branch below ends the footer spinner so it does not stay in the loading
        // state. The return value tells the layout whether more data may exist.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                isFirst = 1;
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


    private void getMsgs(String offset, String type, String token, final int isFirst) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("info_type", type);
        params.put("limit", PAGESIZE);
        // The request runs on the io scheduler and the observer runs on the main thread, because
        // the observer changes mList, the adapter and the views.
        mSubscription = Network.getApiService().getMsgs(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the spinner ends. mList, OFFSET and mCanLoadMore keep
                        // their values.
                        if (isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // A refresh empties mList before the status code is known, so a non-200
                        // refresh leaves the list empty. The ListView is told at once.
                        if (isFirst == 0) {
                            mList.clear();
                            msgAdapter.notifyDataSetChanged();
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    // The generic body is serialized again with Gson and parsed as
                                    // a JSONArray. A body that is not an array throws
                                    // JSONException, and nothing is added.
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    // The cursor is read before the parsing starts. A
                                    // JSONException on a later object therefore still advances
                                    // OFFSET, while mCanLoadMore keeps its old value.
                                    OFFSET = response.headers().get("x-latest-offset");
                                    // An empty array adds no items, and this response does not
                                    // attach the adapter.
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            MLog.e("ddd ===============");
                                            // getJSONObject throws when an element is not an
                                            // object, which ends the whole loop. Objects added
                                            // before that point stay in mList.
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            TMsgPurchase tMessage = new TMsgPurchase();
                                            // Each key is copied only when it is present, so an
                                            // absent key leaves that TMsgPurchase field at its
                                            // default. getString also accepts values that are not
                                            // strings and returns their text form.
                                            if (jsonObject.has("id")) {
                                                tMessage.setId(jsonObject.getString("id"));
                                            }
                                            if (jsonObject.has("info_type")) {
                                                tMessage.setInfo_type(jsonObject.getString("info_type"));
                                            }
                                            if (jsonObject.has("business_id")) {
                                                tMessage.setBusiness_id(jsonObject.getString("business_id"));
                                            }
                                            if (jsonObject.has("content")) {
                                                tMessage.setContent(jsonObject.getString("content"));
                                            }
                                            if (jsonObject.has("read")) {
                                                // getBoolean accepts a boolean or the strings "true"
                                                // and "false". Any other value throws JSONException
                                                // and stops the rest of the page.
                                                tMessage.setRead(jsonObject.getBoolean("read"));
                                            }
                                            if (jsonObject.has("timestamp")) {
                                                // getLong accepts a number or a numeric string. Any
                                                // other value throws and ends the page.
                                                tMessage.setTimestamp(jsonObject.getLong("timestamp"));
                                            }
                                            if (jsonObject.has("title")) {
                                                tMessage.setTitle(jsonObject.getString("title"));
                                            }
                                            if (jsonObject.has("url")) {
                                                tMessage.setUrl(jsonObject.getString("url"));
                                            }
                                            if (jsonObject.has("extend")) {
                                                // When "extend" is present it must be a JSON object,
                                                // or JSONException is thrown. Its questionId and
                                                // catalog are the values passed as extras on click.
                                                JSONObject extendObject = jsonObject.getJSONObject("extend");
                                                if (extendObject.has("unit")) {
                                                    tMessage.setUnit(extendObject.getString("unit"));
                                                }
                                                if (extendObject.has("questionId")) {
                                                    tMessage.setQuestionId(extendObject.getString("questionId"));
                                                }
                                                if (extendObject.has("unitName")) {
                                                    tMessage.setUnitName(extendObject.getString("unitName"));
                                                }
                                                if (extendObject.has("catalog")) {
                                                    tMessage.setCatalog(extendObject.getString("catalog"));
                                                }
                                                if (extendObject.has("questionTitle")) {
                                                    tMessage.setQuestionTitle(extendObject.getString("questionTitle"));
                                                }
                                                if (extendObject.has("iat")) {
                                                    tMessage.setIat(extendObject.getString("iat"));
                                                }
                                                if (extendObject.has("info_subtype")) {
                                                    tMessage.setInfo_subtype(extendObject.getString("info_subtype"));
                                                }

                                            }
                                            mList.add(tMessage);
                                            MLog.e("ddd mlist = " + mList.size());
                                            // The adapter is attached again after each item, so a
                                            // page of N items calls setAdapter N times.
                                            myListView.setAdapter(msgAdapter);
                                        }
                                    }
                                    // This is reached only when every object parsed. A full page
                                    // means the server may hold more entries after OFFSET.
                                    if (jsonArray.length() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.code() == 401 || response.code() == 403) {
                            // On 401 or 403, the stored refresh token is used to request a new
                            // session. This page is not requested again here.
                            if (mUserCache != null) {
                                mUserCache.refreshToken(mUserCache.getmRefreshToken());
                            }
                        }
                    }
                });
    }

    private void markReadId(String id, String token) {
        // The result is ignored in every callback. The assignment also replaces mSubscription, so
        // the field no longer refers to any page request that is still running.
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
                    public void onNext(Response<Object> response) {
                    }
                });
    }
}
