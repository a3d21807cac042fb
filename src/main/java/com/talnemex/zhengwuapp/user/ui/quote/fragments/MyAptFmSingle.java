/*
 * Lists the user's qualification files fetched from the server, page by page, in a pull-to-refresh
 * list, and lets at most one of them be chosen. A refresh or a successful user-info update starts
 * quaFile with an empty offset. Loading more reuses the offset that the last response sent in its
 * x-latest-offset header. Each result row becomes a map of fName, fPath and fPathURL and is
 * appended to the adapter. A tap records the choice in the static Zizhi1 list and in
 * FilesZizhiActivity.mapListZizhi and clears the selection on the file tab, MyFileFmSingle, so the
 * two tabs share one pick.
 */
package com.talnemex.zhengwuapp.user.ui.quote.fragments;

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

import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.ui.quote.activitys.FilesZizhiActivity;
import com.talnemex.zhengwuapp.user.ui.quote.adapter.FileAptSingleSelectAdapter;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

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

public class MyAptFmSingle extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    /**
     * Static so MyFileFmSingle can reset this list's selection. It is dropped in onDestroy only
     * when the activity is finishing.
     */
    public static FileAptSingleSelectAdapter mAdapter;
    /**
     * Holds the entry picked here, with at most one entry after each tap.
     */
    public static List<Map<String,Object>> Zizhi1 = new ArrayList<>();
    /**
     * Paging cursor. Empty means the first page; otherwise it holds the value the server sent in
     * x-latest-offset.
     */
    private String OFFSET ="";
    /**
     * True only after a page came back with 20 or more rows. It decides whether load-more can
     * start.
     */
    private boolean mCanLoadMore = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cache must be set before initUI, because initUI starts a refresh and the refresh
        // callback reads the cache.
        mUserCache = UserCache.getInstance(getActivity());
        View view = View.inflate(getActivity(),R.layout.refresh_recycler_layout, null);
        mUnbinder = ButterKnife.bind(this, view);
        initUI();
        return view;

    }

    @Override
    public void onDestroy() {
        // A recreation where the activity is not finishing keeps the static adapter. It is cleared
        // only when the activity itself is ending.
        if (getActivity() != null && getActivity().isFinishing()) {
            mAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int type) {
        // A failed update leaves the list as it is.
        if (success) {
            mRefreshLayout.beginRefreshing();
        }
    }
    private void initUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity())
        {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is turned off here, so the list does not scroll by itself
                // when touched.
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 1,2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        mAdapter = new FileAptSingleSelectAdapter(getActivity());
        // The shared lists, the file tab's Zizhi0 included, are cleared before adding, so at most
        // one entry is left after a tap. The other tab's selection is then reset to -1, meaning none.
        mAdapter.setItemClickListener((view, postion) -> {
            Zizhi1.clear();
            MyFileFmSingle.Zizhi0.clear();
            FilesZizhiActivity.mapListZizhi.clear();
                //单选
                mAdapter.setCurrentSelect(postion);
                Zizhi1.add(mAdapter.getItemData(postion));
                FilesZizhiActivity.mapListZizhi.add(mAdapter.getItemData(postion));
                MyFileFmSingle.mAdapter.setCurrentSelect(-1);
                FilesZizhiActivity.mFilenum.setText("已选择"+ FilesZizhiActivity.mapListZizhi.size() +"个文件");
        });
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.beginRefreshing();
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            if (mUserCache.isLogined()) {
                // A refresh always restarts from the first page.
                OFFSET = "";
                quaFile(mUserCache.getUserSession(), OFFSET, 0);
            } else {
                mRefreshLayout.endRefreshing();
            }
        }else {
            LecoUtil.showToast(getActivity(), "请检查网络配置");
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout not to start loading more.
        if (!mCanLoadMore) {
            return false;
        }
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            if (mUserCache.isLogined()) {
                quaFile(mUserCache.getUserSession(), OFFSET, 1);
            } else {
                mRefreshLayout.endLoadingMore();
            }
        }else {
            LecoUtil.showToast(getActivity(), "请检查网络配置");
            mRefreshLayout.endLoadingMore();
        }
        // mCanLoadMore is always true here, because the false case has already returned above.
        return mCanLoadMore;
    }
    /**
     * first is 0 for a refresh and 1 for load more. It picks which spinner to stop and whether the
     * old rows are cleared. The request asks for up to 20 rows after offset.
     */
    private void quaFile(String token, final String offset,int first) {
        Map<String,Object> map = new HashMap<>();
        map.put("offset",offset);
        map.put("limit",20);

        // The request runs on an io thread and the results come back on the main thread, where the
        // views and the adapter are touched.
        mSubscription = Network.getApiService()
                .quaFile(token,map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                        MLog.e("quaFile onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MLog.e("onError " + e.getMessage());
                        // On failure only the spinner stops. The rows, OFFSET and mCanLoadMore
                        // stay as they were.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // The spinner stops for any response, including one whose status is not
                        // 200. Such a response changes nothing else.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (resultJson.code() == 200) {
                            if (first == 0) {
                                // On a refresh the old rows are cleared only once new data has
                                // arrived, so a failed refresh keeps them.
                                mAdapter.clearItems();
                            }
                            //设置offset
                            OFFSET = resultJson.headers().get("x-latest-offset");
                            JSONArray jsonArray;
                            try {
                                // The body arrives as a plain Object, so Gson turns it back into
                                // JSON text, which is then parsed as an array of row objects.
                                jsonArray = new JSONArray(
                                        GsonUtil.getGson().toJson(resultJson.body()));
                                List<Map<String,Object>> mapList = new ArrayList<>();
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Map<String,Object> map1 = new HashMap<>();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // A missing key is left out of the map rather than stored
                                        // as an empty value.
                                        if (jsonObject.has("fileName")) {
                                            map1.put("fName",jsonObject.getString("fileName"));
                                        }
                                        if (jsonObject.has("filePath")) {
                                            map1.put("fPath",jsonObject.getString("filePath"));
                                        }
                                        if (jsonObject.has("url")) {
                                            map1.put("fPathURL",jsonObject.getString("url"));
                                        }
                                        mapList.add(map1);
                                    }
                                }
                                //给Adapter添加数据
                                mAdapter.addItems(mapList);
                                mRecyclerView.setAdapter(mAdapter);
                                // A full page enables load-more and a short page turns it off: 20
                                // rows sets the flag to true, 7 rows sets it to false. A page that
                                // fails to parse leaves the flag unchanged.
                                if (jsonArray.length() >= 20) {
                                    mCanLoadMore = true;
                                } else {
                                    mCanLoadMore = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }
}
