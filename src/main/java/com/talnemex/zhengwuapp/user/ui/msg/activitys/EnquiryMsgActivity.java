/*
 * Shows a paged list of "Enquiry" messages for the logged-in user, with pull-to-refresh and
 * pull-up load-more. A refresh clears OFFSET and asks for the first page. Load-more sends the
 * OFFSET that the server returned in the "x-latest-offset" header of the previous response.
 * getMsgs receives the refresh-or-append mode as a parameter, so each response either clears the
 * list and ends the refresh animation or appends to it and ends the load-more animation. Tapping
 * an item reports it as read when it is unread, and opens its URL in WebViewActivity when it has
 * one.
 */
package com.talnemex.zhengwuapp.user.ui.msg.activitys;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.model.TMessage;
import com.talnemex.zhengwuapp.user.ui.WebViewActivity;
import com.talnemex.zhengwuapp.user.ui.msg.adapter.SysMsgAdapter;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EnquiryMsgActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;

    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Starts false, so load-more is refused until a page has loaded; getMsgs sets it after each
     * successfully parsed page.
     */
    private boolean mCanLoadMore = false;

    /**
     * 0 means refresh, 1 means load-more; its value is passed into getMsgs, so each response is
     * handled in the mode it was requested with.
     */
    private int isFirst = 0;

    //最后一条数据id
    private String OFFSET = "";

    //单页请求数量
    private int PAGESIZE = 10;

    /**
     * Created in initUI but attached to the RecyclerView only in getMsgs, after a page has been
     * parsed.
     */
    private SysMsgAdapter msgAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initRefresh, because the refresh callbacks read mUserCache.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.recycler_layout);
        mUnbinder = ButterKnife.bind(this);

        APP.getInstance().addActivity(this);

        // initRefresh starts a request before initUI creates msgAdapter, but the response is
        // delivered on the main thread, which is still running onCreate, so the adapter exists
        // when onNext runs.
        initRefresh();
        initUI();

    }

    @Override
    public void onUserInfoUpdated(boolean success, int action) {
        // A successful user-info update reloads the list from the first page.
        if (success) {
            mRefreshLayout.beginRefreshing();
        }
    }


    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText("询价");
        // With vertical scrolling disabled on the layout manager, the list does not scroll by
        // itself inside the refresh layout.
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
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getBaseContext(),
                1, 2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        msgAdapter = new SysMsgAdapter(getBaseContext());
        msgAdapter.setItemClickListener((view, postion) -> {
            // The mark-read request's result is not applied to the local item.
            if (!msgAdapter.getItemData(postion).isRead()) {
                markReadId(msgAdapter.getItemData(postion).getId(), mUserCache.getUserSession());
            }
            if (!TextUtils.isEmpty(msgAdapter.getItemData(postion).getUrl())) {
                Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                // String concatenation turns a null title into the text "null"; the URL is
                // non-empty here because of the check above.
                intent.putExtra("title", "" + msgAdapter.getItemData(postion).getTitle());
                intent.putExtra("url", "" + msgAdapter.getItemData(postion).getUrl());
                startActivity(intent);
            }
        });

    }

    private void initRefresh() {
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getBaseContext(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // 设置刷新控件代理
        mRefreshLayout.setDelegate(this);

        // Triggers the first load as soon as the screen opens.
        mRefreshLayout.beginRefreshing();

    }

    @OnClick(R.id.go_back)
    void back() {
        finish();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 在这里加载最新数据

        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            // An empty offset makes the request start from the first page.
            OFFSET = "";
            isFirst = 0;
            if (mUserCache.isLogined()) {
                getMsgs(OFFSET, "Enquiry", mUserCache.getUserSession(), isFirst);
            } else {
                // When no user is logged in, the spinner stops, no request is sent and the current
                // list is kept.
                mRefreshLayout.endRefreshing();
            }
        } else {
            mRefreshLayout.endRefreshing();
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 返回值：上拉加载更多是否可用
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                isFirst = 1;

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
        // Returning false tells the layout that load-more is unavailable, for example after a page
        // shorter than PAGESIZE.
        return mCanLoadMore;
    }



    /**
     * Sends offset, info_type and limit as query parameters, with the session token passed
     * separately.
     */
    private void getMsgs(String page,String type,String token,int first) {

        Map<String,Object> map = new HashMap<>();
        map.put("offset",page);
        map.put("info_type",type);
        map.put("limit",PAGESIZE);
        // Runs the request on the io scheduler and the callbacks on the main thread; the new
        // subscription replaces whatever mSubscription held before.
        mSubscription = Network.getApiService().getMsgs(token,map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
               // A failed request only stops the animation; the list, OFFSET and mCanLoadMore stay
               // as they were.
               if(first==0){
                   mRefreshLayout.endRefreshing();
               }else{
                   mRefreshLayout.endLoadingMore();
               }
            }

            @Override
            public void onNext(Response<Object> json) {

                // On a refresh the list is cleared as soon as any response arrives, so a non-200
                // refresh leaves the list empty.
                if(first==0){
                    msgAdapter.clearItems();
                    mRefreshLayout.endRefreshing();
                }else{
                    mRefreshLayout.endLoadingMore();
                }


                if(json.code()==200&&json.body()!=null){

                    try{
                        // The Gson-decoded body is serialized again and parsed as a JSONArray; a
                        // body that is not an array throws, and the catch leaves OFFSET and
                        // mCanLoadMore unchanged.
                        JSONArray jsonArray = (JSONArray) new JSONArray(GsonUtil.getGson().toJson(json.body()));
                        List<TMessage> tMessages;
                        java.lang.reflect.Type listType = new TypeToken<List<TMessage>>(){}.getType();
                        // The TypeToken carries the generic List<TMessage> type that Gson needs to
                        // build TMessage elements.
                        tMessages = GsonUtil.getGson().fromJson(jsonArray.toString(),listType);
                        msgAdapter.addItems(tMessages);
                        mRecyclerView.setAdapter(msgAdapter);

                        // This value becomes the offset parameter of the next load-more request.
                        OFFSET =  json.headers().get("x-latest-offset");

                        // With PAGESIZE 10, a page of 10 messages enables load-more and a page of
                        // 7 disables it.
                        if (tMessages.size()>=PAGESIZE){
                            mCanLoadMore = true;
                        }else {
                            mCanLoadMore = false;
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }


                }




            }
        });

    }




    /**
     * Sends the request and ignores both the result and any error; it also replaces mSubscription.
     */
    private void markReadId(String id,String token){
        mSubscription = Network.getApiService().markReadId(token,id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Response<Object> json) {


                    }
                });
    }
}
