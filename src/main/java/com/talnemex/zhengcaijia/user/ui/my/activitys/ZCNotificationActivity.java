/*
 * Shows a searchable, paged list of notification items fetched from the server, in a RecyclerView
 * inside a BGARefreshLayout. Pull-to-refresh and the keyword box's search action each request the
 * first page with an empty offset. Load-more requests the next page using the cursor the server
 * returned in the x-latest-offset header of the previous response. A successful user-info update
 * re-sends a request with whatever offset and mode are current. The isFirst flag tells the
 * response handler which indicator to stop and whether to replace or append items. mCanLoadMore,
 * set from the size of the last page, gates further load-more requests.
 */
package com.talnemex.zhengcaijia.user.ui.my.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.Inform;
import com.talnemex.zhengcaijia.user.ui.my.adapter.InformAdapter;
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
 * 政策通知页
 */
public class ZCNotificationActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    private boolean mCanLoadMore = false; //是否可以加载更多
    /**
     * 0 when the next request fetches the first page (refresh or new search), 1 when it appends a
     * further page.
     */
    private int isFirst = 0;
    @BindView(R.id.search)
    EditText mSearch;
    @BindView(R.id.tishi)
    TextView mtishi;
    /**
     * Paging cursor sent as the offset parameter; empty means start from the top, and after each
     * successful page it is replaced by the x-latest-offset response header.
     */
    private String OFFSET = "";
    /**
     * Sent as the limit parameter and also used as the threshold for mCanLoadMore: a page of 20
     * items suggests more may follow, while a page of 7 marks the end.
     */
    private int PAGESIZE = 20;
    private InformAdapter informAdapter2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUserCache, mUnbinder and mSubscription are inherited fields; the cache set here is the
        // one used for token refresh when a request returns 401 or 403.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.notification_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        if (success) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                getNotifications("", OFFSET, mSearch.getText().toString().trim() + "", isFirst);
            } else {
                Toast.makeText(getBaseContext(), "无网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2));
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getBaseContext(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);
        // The delegate is set just above, so starting the refresh state here runs
        // onBGARefreshLayoutBeginRefreshing, which loads the first page when the screen opens.
        mRefreshLayout.beginRefreshing();
        /**
         * RecyclerView初始化
         */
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
        DividerItemDecoration divider = new DividerItemDecoration(getBaseContext(),
                LinearLayoutManager.VERTICAL, 1, R.color.item_decoration);
        mRecyclerView.addItemDecoration(divider);

        // One adapter instance serves the whole activity; each response either clears it or
        // appends to it.
        informAdapter2 = new InformAdapter(getBaseContext());

        // A search resets to the first page with the typed keyword, without the network check that
        // the refresh path makes. Returning false leaves the editor action unconsumed.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            /**
             * 判断是否是“搜索”键
             */
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                /**
                 * 隐藏键盘
                 */
                LecoUtil.hideInput(getBaseContext(), v);
                isFirst = 0;
                OFFSET = "";
                getNotifications("", OFFSET, mSearch.getText().toString().trim() + "", isFirst);
            }
            return false;
        });
    }

    @OnClick(R.id.title_text)
    void back() {
        this.finish();
    }

    @OnClick(R.id.clear)
    void clear() {
        mtishi.setVisibility(View.GONE);
        mSearch.setText("");
    }

    /**
     * 获取通知列表
     */
    private void getNotifications(String admin_area_id, String offset, String keyword, final int isFirst) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        /**
         * 设置进度是否不可取消
         */
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        /**
         * 自定义进度条布局
         */
        alertDialog.setContentView(R.layout.progress_layout);
        Map<String, Object> params = new HashMap<>();
        if (UserCache.mUser != null) {
            params.put("admin_area_id", UserCache.mUser.getAdmin_area_id());
        }
        params.put("offset", offset);
        params.put("limit", PAGESIZE);
        /**
         * 搜索条件
         */
        params.put("keyword", keyword);
        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // the observer can update views directly.
        mSubscription = Network.getApiService()
                .getNotifications(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request stops only the indicator that started it and leaves the
                        // list as it was.
                        if (isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        if (isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                            // Items are cleared only when a successful response arrives, so the old
                            // list stays visible while the request is in flight or if it fails.
                            if (response.code() == 200) {
                                informAdapter2.clearItems();
                            }
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    // The body arrives as an untyped object, so it is
                                    // re-serialized with Gson and parsed as a JSONArray first. A
                                    // body that is not a JSON array throws JSONException here, and
                                    // nothing is added.
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    List<Inform> data = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<Inform>>() {
                                    }.getType());
                                    informAdapter2.addItems(data);
                                    // The adapter is set again after every page, which also
                                    // redisplays the list.
                                    mRecyclerView.setAdapter(informAdapter2);
                                    // If the header is absent, OkHttp returns null, and that null
                                    // is what the next load-more sends as its offset.
                                    OFFSET = response.headers().get("x-latest-offset");
                                    MLog.e("OFFSET = " + OFFSET);
                                    // Only a full page enables load-more; an empty or short page
                                    // ends paging until the next refresh or search.
                                    if (data.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.code() == 401 || response.code() == 403) {
                            // On 401 or 403 the list and cursor are left unchanged, and the stored
                            // refresh token is used to request a new token.
                            if (mUserCache != null) {
                                //无效的token，刷新token
                                mUserCache.refreshToken(mUserCache.getmRefreshToken());
                            }
                        }
                    }
                });
    }

    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh resets the cursor and the mode so the response replaces the list. With no
        // network it stops the spinner at once, because no response will arrive to stop it.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            OFFSET = "";
            isFirst = 0;
            getNotifications("", OFFSET, mSearch.getText().toString().trim() + "", isFirst);
        } else {
            Toast.makeText(getBaseContext(), "无网络连接", Toast.LENGTH_SHORT).show();
            mRefreshLayout.endRefreshing();
        }
    }

    //上拉加载更多
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing to load, so no loading footer is
        // shown.
        if (!mCanLoadMore) {
            return false;
        }
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            // OFFSET keeps the cursor from the last page, and the mode switches to append.
            isFirst = 1;
            getNotifications("", OFFSET, mSearch.getText().toString().trim() + "", isFirst);
        } else {
            Toast.makeText(getBaseContext(), "无网络连接", Toast.LENGTH_SHORT).show();
            mRefreshLayout.endLoadingMore();
        }
        // The returned flag reflects only the size of the previous page.
        return mCanLoadMore;
    }
}
