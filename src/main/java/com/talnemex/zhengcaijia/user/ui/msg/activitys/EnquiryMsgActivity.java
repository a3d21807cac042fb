/*
 * Shows the signed-in user's enquiry messages in a pull-to-refresh list and pages through them
 * with an offset cursor returned by the server. The refresh layout calls back into this activity
 * to start a refresh or a load-more. Both go through getMsgs, which asks the API for info_type
 * "Enquiry" and fills the shared adapter. The isFirst, OFFSET and mCanLoadMore fields carry state
 * from one response to the next request. Tapping an item marks it read on the server if needed and
 * opens its URL in a web view.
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

import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.model.TMessage;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.msg.adapter.SysMsgAdapter;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the refresh layout's delegate, so the layout drives every fetch through the two
 * onBGARefreshLayout callbacks below.
 */
public class EnquiryMsgActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.title)
    TextView mTitle;

    private SysMsgAdapter msgAdapter;
    /**
     * Set only after a successful page. It is true when the last page held at least PAGESIZE
     * items, and it gates the next load-more.
     */
    private boolean mCanLoadMore = false;
    /**
     * The refresh callbacks write this field and pass it to getMsgs. Inside getMsgs the parameter
     * of the same name hides it, so each response is handled with the mode it was requested in.
     */
    private int isFirst = 0;//0，刷新，1加载
    /**
     * A refresh resets it to "", so the first page is asked for with an empty offset.
     */
    private String OFFSET = "";//上次请求服务端响应头的 x-latest-offset 值
    private int PAGESIZE = 10;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mUserCache is inherited and must be set before initRefresh, because starting a refresh
        // reads the login state and session from it.
        mUserCache = UserCache.getInstance(this);

        setContentView(R.layout.recycler_layout);

        mUnbinder = ButterKnife.bind(this);

        APP.getInstance().addActivity(this);

        // The refresh starts before initUI creates msgAdapter. This still works because the
        // response is delivered on the main thread after onCreate has finished, so the adapter
        // exists by then.
        initRefresh();

        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        // Reloads the list from the first page only when the base class reports a successful
        // user-info update; failures are ignored.
        if (success) {
            mRefreshLayout.beginRefreshing();
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(EnquiryMsgActivity.this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("询价");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext()) {

            @Override
            public boolean canScrollVertically() {
                // The RecyclerView itself never scrolls vertically with this layout manager.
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

        msgAdapter = new SysMsgAdapter(getBaseContext());
        // getItemData(position) is read again for each field rather than cached, so every branch
        // sees the same adapter entry.
        msgAdapter.setItemClickListener((v, position) -> {
                    if (!msgAdapter.getItemData(position).isRead()) {
                        // Fire-and-forget request. The local item's read flag is not changed here,
                        // so every click before a reload sends the request again.
                        markReadId(msgAdapter.getItemData(position).getId(), mUserCache.getUserSession());
                    }
                    if (!TextUtils.isEmpty(msgAdapter.getItemData(position).getUrl())) {
                        Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                        // Concatenating with "" turns a null title into the text "null" rather
                        // than passing null.
                        intent.putExtra("title", "" + msgAdapter.getItemData(position).getTitle());
                        intent.putExtra("url", "" + msgAdapter.getItemData(position).getUrl());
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
                getMsgs(OFFSET, "Enquiry", mUserCache.getUserSession(), isFirst);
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
                    getMsgs(OFFSET, "Enquiry", mUserCache.getUserSession(), isFirst);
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
     * Sends offset, info_type and limit = PAGESIZE with the session token. Work runs on the IO
     * scheduler and results come back on the main thread. The new subscription replaces the one in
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
                        // Stops whichever spinner this request started. The list and the paging
                        // state stay as they were.
                        if (isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (isFirst == 0) {
                            // On a refresh the old items are cleared before the status code is
                            // checked. A failed or empty refresh therefore leaves the list empty.
                            msgAdapter.clearItems();
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }

                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    // Gson has already parsed the body into generic objects. It is
                                    // written back to JSON and read again as TMessage. A body that
                                    // is not a JSON array throws JSONException and the page is
                                    // dropped.
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    List<TMessage> messages = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TMessage>>() {
                                    }.getType());
                                    msgAdapter.addItems(messages);
                                    mRecyclerView.setAdapter(msgAdapter);

                                    OFFSET = response.headers().get("x-latest-offset");
                                    // With PAGESIZE 10, a page of 10 items allows another
                                    // load-more, while a page of 7 ends paging.
                                    if (messages.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // On 401 or 403 only a token refresh is requested. The list is not
                            // fetched again here.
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
     * The response and any error are ignored. Because it also assigns mSubscription, it replaces
     * the reference to any list request still in flight.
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
