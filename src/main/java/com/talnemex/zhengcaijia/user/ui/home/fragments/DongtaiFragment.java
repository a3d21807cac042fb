/*
 * Shows a paged list of content items from the API, narrowed by a search keyword and an optional
 * area. onCreateView binds the views, sets up the list and refresh layout, and starts a one-time
 * request that fills areaList for the area popup. Every list load goes through the refresh
 * layout's delegate: a refresh clears OFFSET and asks for the first page, and load-more continues
 * from the OFFSET taken from the last reply's header. The search box, clear button and area popup
 * only change queryStr or mArea and then call beginRefreshing. Replies are matched against
 * mRequestSeq so that only the newest request changes the list.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.flyco.roundview.RoundTextView;
import com.google.gson.reflect.TypeToken;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.BaseFragment;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TArea;
import com.talnemex.zhengcaijia.user.model.TFagui;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.home.adapter.DistrictAdapter;
import com.talnemex.zhengcaijia.user.ui.home.adapter.FaguiAdapter;
import com.talnemex.zhengcaijia.user.utils.DisplayUtil;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.lazy.LazyFragmentPagerAdapter;
import com.talnemex.zhengcaijia.user.views.pop.SpinnerPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DongtaiFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable{

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.no_data)
    View mNoData;

    @BindView(R.id.title_tv)
    RoundTextView mTitle;

    @BindView(R.id.filter)
    View mFilter;

    @BindView(R.id.question_search)
    EditText mEditText;

    @BindView(R.id.area_tv)
    TextView marea_tv;

    /**
     * Area chosen in the popup; null means all areas, and then an empty string is sent as zones
     * instead of its id.
     */
    protected TArea mArea;
    /**
     * Keyword sent with each list request; it changes only when the search action fires or the box
     * is cleared, so typing without searching leaves the loaded list and later pages on the old
     * keyword.
     */
    protected String queryStr = "";

    /**
     * Paging cursor for the next load-more; empty means first page, and getContents tells a
     * refresh from a load-more only by whether its offset argument is empty.
     */
    private String OFFSET = "";
    //地区列表
    private List<TArea> areaList = new ArrayList<>();
    private FaguiAdapter mAdapter;
    /**
     * True only when the last reply held at least the 20-item limit and carried a non-empty offset
     * header.
     */
    private boolean mCanLoadMore = false;
    // Identifies the latest list request; replies to older requests leave the list untouched.
    private int mRequestSeq = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dongtai_layout, container,false);
        // Binding must come before initUI, which uses the bound fields.
        mUnbinder = ButterKnife.bind(this, view);
        // initUI ends with beginRefreshing, so the first page is requested here, alongside the
        // area list request in markets().
        initUI();
        markets();
        return view;
    }

    private void initUI() {
        mTitle.setText("动态");
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false below leaves the event unconsumed, so the editor still applies its
            // default handling after the search has started.
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                LecoUtil.hideInput(getActivity(),v);
                mEditText.setCursorVisible(false);
                // Trimmed, so a box holding only spaces searches with an empty keyword.
                queryStr = mEditText.getText().toString().trim();
                // Goes through the refresh delegate rather than getContents so the offset reset
                // and network check stay in one place.
                mRefreshLayout.beginRefreshing();
            }
            return false;
        });

        mRecyclerView.setFocusable(false);
        // Vertical scrolling is turned off for this layout manager, so the RecyclerView itself
        // never scrolls.
        LinearLayoutManager mManager = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration mDecoration = new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, 2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(mDecoration);

        mAdapter = new FaguiAdapter(getActivity());
        // Opens the tapped item's H5 page in WebViewActivity, passing its title and URL as extras.
        mAdapter.setItemClickListener((v, pos) -> {
            Intent detailIntent = new Intent(getActivity(), WebViewActivity.class);
            detailIntent.putExtra("title",mAdapter.getItemData(pos).getTitle());
            detailIntent.putExtra("url",mAdapter.getItemData(pos).getH5Url());
            startActivity(detailIntent);
        });

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                if (LecoUtil.isNetworkAvailable(getActivity())) {
                    // Clearing OFFSET makes getContents treat the reply as a first page and empty
                    // the adapter before adding items.
                    OFFSET = "";
                    if (mArea != null){
                        getContents(OFFSET,mArea.getId(),queryStr);
                    }else {
                        getContents(OFFSET,"",queryStr);
                    }

                } else {
                    LecoUtil.showToast(getActivity(), "请检查网络配置");
                    // Without network no request is made, so the refresh state must be ended here
                    // or the header stays spinning.
                    mRefreshLayout.endRefreshing();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // When false, nothing is requested, and the false return tells the layout no
                // load-more is under way, so no endLoadingMore is needed.
                if (mCanLoadMore) {
                    if (LecoUtil.isNetworkAvailable(getActivity())) {
                        if (mArea != null){
                            getContents(OFFSET,mArea.getId(),queryStr);
                        }else {
                            getContents(OFFSET,"",queryStr);
                        }

                    } else {
                        LecoUtil.showToast(getActivity(), "请检查网络配置");
                        mRefreshLayout.endLoadingMore();
                    }
                }
                return mCanLoadMore;
            }

        });
        mRefreshLayout.beginRefreshing();
    }


    @OnTouch(R.id.question_search)
    boolean onTouchEt(View view, MotionEvent event){
        // The cursor is shown on touch down and hidden again after a search or clear; returning
        // false lets the EditText still take focus and handle the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            mEditText.setCursorVisible(true);
        }
        return false;
    }

    @OnClick(R.id.clear_search)
    void clearSearch(){
        // Clearing an already empty box with no search key does nothing, which avoids a needless reload.
        if (!TextUtils.isEmpty(mEditText.getText().toString().trim()) || !TextUtils.isEmpty(queryStr)){
            LecoUtil.hideInput(getActivity(),mEditText);
            mEditText.setText("");
            queryStr = "";
            mEditText.setCursorVisible(false);
            mRefreshLayout.beginRefreshing();
        }
    }

    @OnClick(R.id.filter)
    void filterArea(){
        showArea();
    }

    /**
     * Builds a fresh popup on each call, dropped below mFilter and shifted up by 46dp, with one
     * tap target per area.
     */
    private void showArea(){
        View areaView = View.inflate(getActivity(),R.layout.area_choose_layout, null);
        SpinnerPop spinnerPop = new SpinnerPop(getActivity(),mEditText);
        spinnerPop.setContentView(areaView);
        spinnerPop.setAnimationStyle(R.style.pop_anim_style);
        spinnerPop.showAsDropDown(mFilter, 0, -DisplayUtil.dp2px(getActivity(),46));
        ButterKnife.bind(spinnerPop ,areaView);
        ExpandableListView listView = ButterKnife.findById(areaView, R.id.listview);
        RecyclerView areaRecyclerView = ButterKnife.findById(areaView, R.id.area_list);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        areaRecyclerView.setHasFixedSize(true);
        areaRecyclerView.setLayoutManager(manager);
        areaRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, 2, R.color.item_decoration);
        areaRecyclerView.addItemDecoration(decoration);

        // Tapping the background or the dismiss view closes the popup without changing the area.
        ButterKnife.findById(areaView,R.id.left_bg).setOnClickListener(view -> spinnerPop.dismiss());
        ButterKnife.findById(areaView,R.id.dismiss).setOnClickListener(view -> spinnerPop.dismiss());

        DistrictAdapter areaAdapter = new DistrictAdapter(getActivity());
        // A synthetic first entry named for all areas, with no id; choosing it clears mArea.
        TArea allArea = new TArea();
        allArea.setName("全部");
        areaAdapter.addItem(allArea);
        // Uses whatever markets() has stored; if that request has not finished or failed, only the
        // all-areas entry is listed.
        areaAdapter.addItems(this.areaList);
        areaRecyclerView.setAdapter(areaAdapter);

        areaAdapter.setItemClickListener((v, pos) -> {
            // An entry with an id selects that area; the id-less entry resets to all areas. Either
            // way the list is reloaded from the first page.
            if (!TextUtils.isEmpty(areaAdapter.getItemData(pos).getId())) {
                spinnerPop.dismiss();
                mArea = areaAdapter.getItemData(pos);
                marea_tv.setText(mArea.getName());
            } else {
                mArea = null;
                marea_tv.setText("全部");
            }
            spinnerPop.dismiss();
            mRefreshLayout.beginRefreshing();
        });
    }

    /**
     * 获取地区列表
     */
    private void markets(){
        // Fetches the area list once; on a 200 reply with a body it replaces areaList, and errors
        // are ignored, leaving the popup with only the all-areas entry.
        mSubscription = Network.getApiService()
                .markets()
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
                        MLog.e("地区 = " + response.body());
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    // The body arrives as a generic Gson object, so it is written
                                    // back to JSON text and parsed as a JSONArray; if it is not an
                                    // array a JSONException is caught and areaList keeps its old
                                    // value.
                                    JSONArray data = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    if (data != null) {
                                        areaList = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<List<TArea>>() {}.getType());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Requests one page of items (programCode 2, limit 20). An empty offset marks a first page:
     * for a refresh with area id "5" and keyword "tax" the map holds offset "", zones "5", keyword
     * "tax", and on success the adapter is cleared before the new items are added.
     */
    private void getContents(String offset, String zones,String keyword){
        Map<String,Object> map = new HashMap<>();
        map.put("programCode",2);
        map.put("offset",offset);
        map.put("limit",20);
        map.put("zones",zones);
        map.put("keyword",keyword);
        // Each call takes a new number; the reply is applied only if no later call has been made
        // since.
        final int seq = ++mRequestSeq;
        mSubscription = Network.getApiService()
                .getContents(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends whichever indicator matches how this request started, judged by its
                        // offset argument.
                        if (TextUtils.isEmpty(offset)) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // The indicator is ended before the sequence check so it stops even when a
                        // stale reply is then ignored.
                        if (TextUtils.isEmpty(offset)) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (seq != mRequestSeq) {
                            return;
                        }
                        if (response.code() == 200) {
                            if (TextUtils.isEmpty(offset)) {
                                // Clearing happens only on a 200 reply, so a failed refresh keeps
                                // the items already shown.
                                mAdapter.clearItems();
                            }
                            if (response.body() != null) {
                                try {
                                    // The generic body is round-tripped through JSON text to turn
                                    // it into typed TFagui items; a body that is not an array
                                    // throws and is caught below, leaving the list as it was.
                                    JSONArray data = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    List<TFagui> mList = GsonUtil.getGson().fromJson(data.toString(),
                                            new TypeToken<List<TFagui>>() {}.getType());
                                    // A missing header yields null, and load-more is then
                                    // disabled until the next refresh.
                                    OFFSET = response.headers().get("x-latest-offset");
                                    // With 20 items and a non-empty header, load-more stays on;
                                    // with 15 items this was the last page and it turns off.
                                    mCanLoadMore = mList.size() >= 20 && !TextUtils.isEmpty(OFFSET);
                                    if (mList != null && mList.size() > 0){
                                        mAdapter.addItems(mList);
                                        // The adapter is not attached in initUI, so the list shows
                                        // nothing until the first non-empty page arrives here.
                                        mRecyclerView.setAdapter(mAdapter);
                                        mNoData.setVisibility(View.GONE);
                                    } else if (TextUtils.isEmpty(offset)) {
                                        mNoData.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // A 200 reply with no body shows the no-data view; on a refresh
                                // the adapter has already been cleared above.
                                mNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }
}
