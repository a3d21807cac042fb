/*
 * Lists the user's system messages (info type "Comm") page by page, with pull-to-refresh and
 * pull-up loading. A refresh resets OFFSET and sets isFirst to 0 before calling getMsgs; loading
 * more sets isFirst to 1 and reuses OFFSET, which each successful reply replaces with its
 * x-latest-offset header. getMsgs ends the matching spinner, clears the list on a refresh reply,
 * and appends the parsed TMessage items. It turns further loading on only when a full page of
 * PAGESIZE items arrived. Tapping a message marks it read on the server if it was unread, and
 * opens its url, when present, in WebViewActivity.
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
import com.talnemex.zhengcaijia.user.common.util.MLog;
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

public class SysMsgActivity extends UserInfoBasedActvity
                            implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.recyclerview) RecyclerView mRecyclerView;
    @BindView(R.id.refresh) BGARefreshLayout mRefreshLayout;
    @BindView(R.id.title) TextView mTitle;

    private SysMsgAdapter msgAdapter;
    /**
     * Set only by a 200 reply, true when that page was full; it gates
     * onBGARefreshLayoutBeginLoadingMore.
     */
    private boolean mCanLoadMore = false;
    private int isFirst = 0;//0 下拉刷新,1 上拉加载
    private String OFFSET = "";    //消息数据加载的起始位置,上一次返回头部字段中的x-latest-offset
    private int PAGESIZE = 10;//自定义分页 每页条数

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initRefresh, because the refresh started there reaches a delegate that reads
        // the login state from mUserCache.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.recycler_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);

        // A refresh can start before initUI creates msgAdapter. Its reply is handled on the main
        // thread only after onCreate returns, and by then the adapter exists.
        initRefresh();
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        if (success) {
            // Starting the refresh reaches onBGARefreshLayoutBeginRefreshing, which reloads from
            // the first page.
            mRefreshLayout.beginRefreshing();
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText(getResources().getString(R.string.sys_msg));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                // The list itself never scrolls vertically.
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(
                getBaseContext(),
                LinearLayoutManager.VERTICAL,
                2,
                R.color.item_decoration);
        mRecyclerView.addItemDecoration(divider);

        msgAdapter = new SysMsgAdapter(getBaseContext());
        msgAdapter.setItemClickListener((itemView, position) -> {
            // Only unread items cause a server call, and its reply is not used to change the item.
            if (!msgAdapter.getItemData(position).isRead()) {
                markReadId(msgAdapter.getItemData(position).getId(),
                        mUserCache.getUserSession());
            }
            if (!TextUtils.isEmpty(msgAdapter.getItemData(position).getUrl())) {
                startActivity(new Intent(getBaseContext(), WebViewActivity.class)
                        .putExtra("title", "系统消息")
                        .putExtra("url", msgAdapter.getItemData(position).getUrl() + ""));
            }
        });
    }

    private void initRefresh() {
        mRefreshLayout.setRefreshViewHolder(
                new BGANormalRefreshViewHolder(getBaseContext(), true));
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without network the spinner is ended at once. When logged out no request is made, and
        // the spinner is ended at once as well.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            // A refresh always starts from an empty offset, so the first page is fetched.
            OFFSET = "";
            isFirst = 0;
            if (mUserCache.isLogined()) {
                getMsgs(OFFSET, "Comm",
                        mUserCache.getUserSession(), isFirst);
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
        // When mCanLoadMore is false, nothing is requested and false is returned to the layout.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                // isFirst = 1 makes the reply append to the list instead of clearing it.
                isFirst = 1;
                if (mUserCache.isLogined()) {
                    getMsgs(OFFSET, "Comm",
                            mUserCache.getUserSession(), isFirst);
                } else {
                    return false;
                }
            } else {
                mRefreshLayout.endLoadingMore();
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }
        }
        return mCanLoadMore;
    }

    /**
     * 获取公告,系统消息
     */
    private void getMsgs(String offset, String info_type, String user_session, int isFirst) {
        MLog.e("我的消息列表");
        // The query carries the previous page's offset (empty for the first page), the message
        // type, and PAGESIZE as the limit.
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("info_type", info_type);
        params.put("limit", PAGESIZE);
        mSubscription = Network.getApiService()
                .getMsgs(user_session, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The callbacks read this call's isFirst parameter, which hides the field.
                        // Each reply therefore ends the spinner of the action that started it,
                        // even if a later action has changed the field.
                        if (isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {
                        if (isFirst == 0) {
                            // A refresh reply clears the list whatever its code, and the 200
                            // branch then fills it with the first page.
                            msgAdapter.clearItems();
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        int code = objectResponse.code();
                        switch (code) {
                            case 200:
                                if (objectResponse.body() != null) {
                                    try {
                                        // The generic body is turned back into JSON and parsed as
                                        // a JSONArray, which throws JSONException if it is not an
                                        // array. In that case nothing is added and mCanLoadMore
                                        // keeps its old value.
                                        JSONArray array = new JSONArray(GsonUtil.getGson().toJson(objectResponse.body()));
                                        List<TMessage> msgs = GsonUtil.getGson().fromJson(array.toString(), new TypeToken<List<TMessage>>() {}.getType());
                                        msgAdapter.addItems(msgs);
                                        // setAdapter runs again after each successful page.
                                        mRecyclerView.setAdapter(msgAdapter);
                                        // The next load-more request starts from this header
                                        // value.
                                        OFFSET = objectResponse.headers().get("x-latest-offset");
                                        int count = msgs.size();
                                        // 不足一页时停止上拉加载
                                        if (count >= PAGESIZE) {
                                            mCanLoadMore = true;
                                        } else {
                                            mCanLoadMore = false;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 401:
                            case 403:
                                // Refreshing the token does not re-run this request.
                                if (mUserCache != null) {
                                    mUserCache.refreshToken(mUserCache.getmRefreshToken());
                                }
                                break;
                        }
                    }
                });
    }

    private void markReadId(String message_id, String user_session) {
        // Marks one message read by id; the callbacks do nothing with the reply.
        mSubscription = Network.getApiService()
                .markReadId(user_session, message_id)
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
                    public void onNext(Response<Object> objectResponse) {

                    }
                });
    }
}
