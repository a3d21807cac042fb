/*
 * Shows a paged list of "Goods" messages for the logged-in user, with pull-to-refresh and
 * load-more driven by an offset that the server returns in the "x-latest-offset" header. getMsgs
 * builds each TMsgGoods by hand from the response JSON. It copies the top-level fields and, when
 * they are present, the fields nested under extend.providerGoodsInfo. A setter is called only for
 * keys that exist, so absent keys leave the TMsgGoods defaults in place. Tapping an item reports
 * it as read when it is unread, and opens its URL in WebViewActivity when it has one.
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

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.model.TMsgGoods;
import com.talnemex.zhengwuapp.user.ui.WebViewActivity;
import com.talnemex.zhengwuapp.user.ui.msg.adapter.GoodsCostAdapter;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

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

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;

    private GoodsCostAdapter mAdapter;

    /**
     * Starts false, so load-more is refused until a page has loaded; getMsgs sets it from the size
     * of each parsed page.
     */
    private boolean mCanLoadMore = false;

    /**
     * 0 means refresh, 1 means load-more; getMsgs gets this value as its first parameter.
     */
    private int isFirst = 0;

    //最后一条数据id
    private String OFFSET = "";

    //单页请求数量
    private int PAGESIZE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initRefresh, because the refresh callbacks read mUserCache.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.recycler_layout);
        mUnbinder = ButterKnife.bind(this);

        APP.getInstance().addActivity(this);

        // The response to the first request is delivered on the main thread after onCreate
        // returns, so mAdapter is already created by initUI when it arrives.
        initRefresh();
        initUI();

    }

    /**
     * Left empty, so a user-info update does not reload this list.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int action) {

    }

    private void initUI(){
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg),0);
        mTitle.setText("商品");

        // Vertical scrolling is disabled on the layout manager, so the RecyclerView does not
        // scroll by itself.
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
        mAdapter = new GoodsCostAdapter(getBaseContext());

        mAdapter.setItemClickListener((view, postion) -> {
            // The mark-read result is not written back to the local item.
            if (!mAdapter.getItemData(postion).isRead()) {
                markReadId(mAdapter.getItemData(postion).getId(), mUserCache.getUserSession());
            }
            if (!TextUtils.isEmpty(mAdapter.getItemData(postion).getUrl())) {
                Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                // String concatenation turns a null title into the text "null".
                intent.putExtra("title", "" + mAdapter.getItemData(postion).getTitle());
                intent.putExtra("url", "" + mAdapter.getItemData(postion).getUrl());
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

        // Starts the first load when the screen opens.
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
                getMsgs(OFFSET, "Goods", mUserCache.getUserSession(), isFirst);
            } else {
                // With no logged-in user, the spinner stops without a request and the current list
                // is kept.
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
                // Marks this request as an append, so its response adds to the list instead of
                // clearing it.
                isFirst = 1;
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
        // False tells the layout that load-more is unavailable, for example after a page shorter
        // than PAGESIZE.
        return mCanLoadMore;
    }

    /**
     * Requests one page of type Goods; the caller's offset and the fixed PAGESIZE limit are sent
     * as query parameters.
     */
    private void getMsgs(String page, String type, String token, int first) {

        Map<String,Object> map = new HashMap<>();
        map.put("offset",page);
        map.put("info_type",type);
        map.put("limit",PAGESIZE);
        // The request runs on the io scheduler and the callbacks on the main thread; the
        // subscription replaces the previous value of mSubscription.
        mSubscription = Network.getApiService().getMsgs(token,map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the matching animation is stopped, and the list, OFFSET and
                // mCanLoadMore stay as they were.
                if(first==0){
                    mRefreshLayout.endRefreshing();
                }else{
                    mRefreshLayout.endLoadingMore();
                }
            }

            @Override
            public void onNext(Response<Object> json) {

                // A refresh empties the list on any response, including one that is not 200,
                // before the body is checked.
                if(first==0){
                    mAdapter.clearItems();
                    mRefreshLayout.endRefreshing();
                }else{
                    mRefreshLayout.endLoadingMore();
                }

                if(json.code()==200&&json.body()!=null){
                    try{
                        // The Gson-decoded body is serialized again and parsed as a JSONArray; a
                        // body that is not an array throws and is caught below.
                        JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(json.body()));
                        if(jsonArray.length()>0){
                            for(int i = 0;i<jsonArray.length();i++){
                                // An element that is not a JSON object throws here and ends the
                                // loop; items added before it stay in the adapter, but OFFSET and
                                // mCanLoadMore are not updated.
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                TMsgGoods tMsgGoods = new TMsgGoods();
                                if(jsonObject.has("id")){
                                    tMsgGoods.setId(jsonObject.getString("id"));
                                }
                                if(jsonObject.has("info_type")){
                                    tMsgGoods.setInfo_type(jsonObject.getString("info_type"));
                                }
                                if(jsonObject.has("business_id")){
                                    tMsgGoods.setBusiness_id(jsonObject.getString("business_id"));
                                }
                                if(jsonObject.has("content")){
                                    tMsgGoods.setContent(jsonObject.getString("content"));
                                }
                                if(jsonObject.has("read")){
                                    // Throws JSONException, and stops the loop, when "read" cannot
                                    // be read as a boolean.
                                    tMsgGoods.setRead(jsonObject.getBoolean("read"));
                                }
                                if(jsonObject.has("timestamp")){
                                    // The timestamp must be readable as a long, or the whole page
                                    // stops parsing at this item.
                                    tMsgGoods.setTimestamp(jsonObject.getLong("timestamp"));
                                }
                                if(jsonObject.has("title")){
                                    tMsgGoods.setTitle(jsonObject.getString("title"));
                                }
                                if(jsonObject.has("url")){
                                    tMsgGoods.setUrl(jsonObject.getString("url"));
                                }
                                if(jsonObject.has("extend")){
                                    // "extend" must be an object; any other value throws and stops
                                    // parsing at this item.
                                    JSONObject extendJson = jsonObject.getJSONObject("extend");
                                    if(extendJson.has("providerGoodsInfo")){
                                        JSONObject providerGoodsInfoJson = extendJson.getJSONObject("providerGoodsInfo");
                                        if(providerGoodsInfoJson.has("info_subtype")){
                                            // info_subtype is read from the nested
                                            // providerGoodsInfo object, not from the top-level
                                            // message.
                                            tMsgGoods.setInfo_subtype(providerGoodsInfoJson.getString("info_subtype"));
                                        }
                                        if(providerGoodsInfoJson.has("img")){
                                            tMsgGoods.setImg(providerGoodsInfoJson.getString("img"));
                                        }
                                        if(providerGoodsInfoJson.has("name")){
                                            tMsgGoods.setName(providerGoodsInfoJson.getString("name"));
                                        }
                                        if(providerGoodsInfoJson.has("price")){
                                            tMsgGoods.setPrice(providerGoodsInfoJson.getString("price"));
                                        }
                                        if(providerGoodsInfoJson.has("id")){
                                            // The nested goods id is stored as goods_id,
                                            // separately from the message id set from the
                                            // top-level "id".
                                            tMsgGoods.setGoods_id(providerGoodsInfoJson.getString("id"));
                                        }
                                    }

                                }
                                // Items are appended one by one, so a later parsing error keeps
                                // the earlier items of the page.
                                mAdapter.addItem(tMsgGoods);
                            }
                        }
                        // The adapter is attached after each page, including a page with no items.
                        mRecyclerView.setAdapter(mAdapter);
                        // This value becomes the offset parameter of the next load-more request.
                        OFFSET =  json.headers().get("x-latest-offset");

                        // The count uses the raw array length; for example, with PAGESIZE 10, 10
                        // entries enable load-more and 4 disable it.
                        if (jsonArray.length()>=PAGESIZE){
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
     * Sends the request and ignores both the response and any error; it also overwrites
     * mSubscription.
     */
    private void markReadId(String id, String token) {
        mSubscription = Network.getApiService().markReadId(token, id).subscribeOn(Schedulers.io())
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
