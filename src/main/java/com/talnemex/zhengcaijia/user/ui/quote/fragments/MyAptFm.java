/*
 * Lists the user's files fetched from the server, twenty per page, and lets the user tick several
 * of them. The refresh layout drives paging: a refresh resets the offset and clears the list,
 * load-more resends the offset the last reply returned, and quaFile turns each JSON row into a map
 * for the adapter. A tick adds or removes that map in FilesAndAptActivity.mapList, which MyFileFm
 * fills too, and updates that activity's count label. The adapter lives in a public static field
 * that is nulled in onDestroy.
 */
package com.talnemex.zhengcaijia.user.ui.quote.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.FilesAndAptActivity;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.FileAptMultiSelectAdapter;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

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

public class MyAptFm extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    public static FileAptMultiSelectAdapter multiSelectAdapter;
    /**
     * Paging cursor: empty for the first page, then the x-latest-offset header of the last
     * successful reply.
     */
    private String OFFSET = "";
    /**
     * True only when the last page came back full (20 rows); gates load-more.
     */
    private boolean mCanLoadMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mUserCache = UserCache.getInstance(getActivity());
        View view = View.inflate(getActivity(), R.layout.refresh_recycler_layout, null);
        mUnbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference; code reading multiSelectAdapter after this sees null.
        multiSelectAdapter = null;
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        if (success) {
            // Reloads from the first page once user info is updated successfully; a failed update
            // leaves the list as it is.
            mRefreshLayout.beginRefreshing();
        }
    }

    private void initUI() {
        // The delegate is set before beginRefreshing so the first refresh reaches
        // onBGARefreshLayoutBeginRefreshing. The server reply is delivered on the main thread
        // after initUI returns, so the adapter created below exists by then.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.beginRefreshing();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(decoration);
        multiSelectAdapter = new FileAptMultiSelectAdapter(getActivity());
        multiSelectAdapter.setItemClickListener(new FileAptMultiSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemSelect(View view, int position) {
                // Toggle: an already ticked row is unticked and its map removed from the shared
                // list; otherwise it is ticked and its map appended. Example: tapping row 2 twice
                // leaves both the list and the selection as they were.
                if (multiSelectAdapter.isSelected(position)){
                    multiSelectAdapter.removeSelectPosition(position);
                    FilesAndAptActivity.mapList.remove(multiSelectAdapter.getItemData(position));
                }else {
                    multiSelectAdapter.addSelectPosition(position);
                    FilesAndAptActivity.mapList.add(multiSelectAdapter.getItemData(position));
                }
               multiSelectAdapter.notifyItemChanged(position);
                // The label shows the size of the shared list, which also counts files picked in
                // MyFileFm.
                FilesAndAptActivity.mFilenum.setText("已选择"+FilesAndAptActivity.mapList.size()+"个文件");
            }

        });


    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Offline or logged out, the spinner is stopped at once, since no request will be made to
        // end it.
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            if (mUserCache.isLogined()) {
                OFFSET = "";
                quaFile(mUserCache.getUserSession(),OFFSET, 0);
            } else {
                mRefreshLayout.endRefreshing();
            }
        } else {
            LecoUtil.showToast(getActivity(), "请检查网络配置");
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With no further page expected, no request is made and false is returned.
        if (!mCanLoadMore) {
            return false;
        }
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            if (mUserCache.isLogined()) {
                quaFile(mUserCache.getUserSession(), OFFSET, 1);
            } else {
                mRefreshLayout.endLoadingMore();
            }
        } else {
            LecoUtil.showToast(getActivity(), "请检查网络配置");
            mRefreshLayout.endLoadingMore();
        }
        return mCanLoadMore;
    }

    /**
     * first is 0 for a refresh and 1 for load-more; it chooses which indicator to end and whether
     * the list is cleared.
     */
    private void quaFile(String userSession, String offset, final int first) {
        Map<String,Object> map = new HashMap<>();
        map.put("offset",offset);
        map.put("limit",20);
        mSubscription = Network.getApiService()
                .quaFile(userSession, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {

                    @Override
                    public void onCompleted() {
                        MLog.e("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only ends the indicator; the list, the cursor and
                        // mCanLoadMore keep their values.
                        e.printStackTrace();
                        MLog.e("onError "+e.getMessage());
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (response.code() == 200) {
                            //纠错 多次下拉刷新  添加数据bug
                            if (first == 0){
                                // Cleared only for a refresh and only after a 200 reply, so a
                                // failed refresh keeps the old rows on screen.
                                multiSelectAdapter.clearItems();
                            }

                            // The header names the next page's offset; OkHttp returns null when it
                            // is absent.
                            OFFSET = response.headers().get("x-latest-offset");
                            try {
                                // The Gson-parsed body is written back to JSON text and re-read as
                                // a JSONArray; a body that is not an array throws JSONException,
                                // which is caught below.
                                JSONArray array = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                List<Map<String,Object>> list = new ArrayList<>();
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each row keeps only the keys present: fileName becomes
                                        // fName, filePath becomes fPath, url becomes fPathURL, and
                                        // isHttp is set to true.
                                        Map<String, Object> map = new HashMap<>();
                                        JSONObject object = array.getJSONObject(i);
                                        if (object.has("fileName")){
                                            map.put("fName",object.getString("fileName"));
                                        }
                                        if (object.has("filePath")){
                                            map.put("fPath",object.getString("filePath"));
                                        }
                                        if (object.has("url")){
                                            map.put("fPathURL",object.getString("url"));
                                        }
                                        map.put("isHttp",true);
                                        list.add(map);
                                    }
                                }
                                multiSelectAdapter.addItems(list);
                                // The adapter is attached on the first successful reply only;
                                // later pages just append to it.
                                if (mRecyclerView.getAdapter() != multiSelectAdapter) {
                                    mRecyclerView.setAdapter(multiSelectAdapter);
                                }

                                // Example: a full page of 20 rows allows another load, while 7
                                // rows ends paging.
                                if (array.length() >= 20) {
                                    mCanLoadMore = true;
                                } else {
                                    mCanLoadMore = false;
                                }
                            } catch (JSONException e) {
                                // On a parse error nothing is appended and mCanLoadMore keeps its
                                // previous value, though a refresh has already cleared the list.
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }



}
