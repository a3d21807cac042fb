/*
 * Lists the user's server-side files twenty per page and lets the user pick exactly one. Paging
 * follows the same refresh and load-more cycle as MyAptFm: a refresh resets the offset and clears
 * the adapter, load-more resends the stored offset, and quaFile maps each JSON row to fName, fPath
 * and fPathURL. A tap makes that row the only pick in both Zizhi1 and
 * FilesZizhiActivity.mapListZizhi and resets the selection in MyFileFmSingle's adapter. The
 * adapter and Zizhi1 are public static fields, read directly by that other code.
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
import com.talnemex.zhengcaijia.user.ui.quote.activitys.FilesZizhiActivity;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.FileAptSingleSelectAdapter;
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

/**供应证件fm*/
public class MyAptFmSingle extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Public static and nulled in onDestroy; any caller must expect null once this fragment is
     * gone.
     */
    public static FileAptSingleSelectAdapter mAdapter;
    private String OFFSET = "";
    private boolean mCanLoadMore = false;
    /**
     * Static and created once per process, so a pick outlives this fragment's destruction.
     */
    public static List<Map<String,Object>> Zizhi1 = new ArrayList<>();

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
        // Only the adapter is dropped; Zizhi1 keeps its contents.
        mAdapter = null;
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        if (success) {
            // A successful user-info update reloads the list from the first page.
            mRefreshLayout.beginRefreshing();
        }
    }

    private void initUI() {
        // The list refuses vertical scrolling itself, leaving vertical drags to its enclosing
        // views.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;  //不需要 外部
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new FileAptSingleSelectAdapter(getActivity());
        // Single choice across tabs: Zizhi1, the file tab's Zizhi0 and mapListZizhi are emptied
        // before adding. Each therefore holds only the latest pick, and tapping the same row again
        // keeps it selected.
        mAdapter.setItemClickListener((view, position) -> {
            //清空文件页列表 可重复选 注意
            Zizhi1.clear();
            MyFileFmSingle.Zizhi0.clear();
            FilesZizhiActivity.mapListZizhi.clear();
            //供应证件
            mAdapter.setCurrentSelect(position);
            Zizhi1.add(mAdapter.getItemData(position));
            FilesZizhiActivity.mapListZizhi.add(mAdapter.getItemData(position));
            //清空文件页选择对象
            MyFileFmSingle.mAdapter.setCurrentSelect(-1);

            // The count always reads one here, because mapListZizhi was just cleared and given a
            // single entry.
            FilesZizhiActivity.mFilenum.setText("已选择" + FilesZizhiActivity.mapListZizhi.size() + "个文件");
        });
        // The delegate and refresh view are set after the adapter exists, so the first refresh's
        // reply finds mAdapter ready; the reply is posted to the main thread anyway.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.beginRefreshing();

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Offline or logged out, the spinner is ended here because no request will be made to end
        // it.
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            if (mUserCache.isLogined()) {
                // An empty offset asks the server for the first page.
                OFFSET = "";
                quaFile(mUserCache.getUserSession(), OFFSET, 0);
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
        // No request is made once a short page has shown that the list is complete.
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
        // Reached only when mCanLoadMore is true.
        return mCanLoadMore;
    }

    /**
     * first is 0 for a refresh and 1 for load-more; it picks which indicator to end and whether
     * the list is cleared first.
     */
    private void quaFile(String userSession, String offset, final int first) {
        Map<String,Object> map = new HashMap<>();
        map.put("offset",offset);
        // Fixed page size; a reply of exactly this many rows is taken to mean more may follow.
        map.put("limit",20);
        mSubscription = Network.getApiService()
                .quaFile(userSession, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {

                    @Override
                    public void onCompleted() {
                        MLog.e("quaFile onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only stop the indicator; the cursor, the items and mCanLoadMore
                        // stay as they were.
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
                        // Ended before the status check, so a non-200 reply also stops the spinner
                        // and changes nothing else.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (response.code() == 200) {
                            //纠错 多次下拉刷新  添加数据bug
                            if (first == 0){
                                mAdapter.clearItems(); //清空列表对象
                            }

                            // Next cursor from the response header, null if the header is missing.
                            OFFSET = response.headers().get("x-latest-offset");
                            try {
                                // Gson turns the already parsed body back into JSON text so
                                // org.json can walk it; a non-array body raises JSONException.
                                JSONArray array = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                List<Map<String,Object>> list = new ArrayList<>();
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        Map<String, Object> map = new HashMap<>();
                                        JSONObject object = array.getJSONObject(i);
                                        // Absent keys are skipped, so a row map may lack fName,
                                        // fPath or fPathURL; unlike MyAptFm, no isHttp flag is
                                        // added.
                                        if (object.has("fileName")){
                                            map.put("fName",object.getString("fileName"));
                                        }
                                        if (object.has("filePath")){
                                            map.put("fPath",object.getString("filePath"));
                                        }
                                        if (object.has("url")){
                                            map.put("fPathURL",object.getString("url"));
                                        }
                                        list.add(map);
                                    }
                                }
                                mAdapter.addItems(list);
                                // Set on every successful reply, which makes the RecyclerView
                                // rebuild its rows from the adapter.
                                mRecyclerView.setAdapter(mAdapter);
                                // Example: with limit 20, a reply of 20 rows enables load-more,
                                // while 13 rows disables it.
                                if (array.length() >= 20) {
                                    mCanLoadMore = true;
                                } else {
                                    mCanLoadMore = false;
                                }
                            } catch (JSONException e) {
                                // Parse failures are only logged; on a refresh the adapter was
                                // already cleared above.
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }



}
