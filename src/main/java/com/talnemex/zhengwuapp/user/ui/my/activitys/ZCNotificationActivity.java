/*
 * Shows a searchable, paged list of notices fetched from the API, with pull-to-refresh and
 * load-more driven by BGARefreshLayout. Opening the screen starts a refresh, and refresh, keyboard
 * search and load-more all end in getNotifications, which sends offset, limit and keyword and
 * fills InformAdapter on the main thread. Three fields carry state between calls: OFFSET is the
 * position to resume from, isFirst chooses whether a result replaces or extends the list, and
 * mCanLoadMore allows the next load-more. Refresh and search reset OFFSET to "" and isFirst to 0
 * before fetching, while load-more keeps OFFSET and sets isFirst to 1.
 */
package com.talnemex.zhengwuapp.user.ui.my.activitys;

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

import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.Inform;
import com.talnemex.zhengwuapp.user.ui.my.adapter.InformAdapter;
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

public class ZCNotificationActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.search)
    EditText mSearch;
    @BindView(R.id.tishi)
    TextView mtishi;
    /**
     * Created in initUI but attached to the RecyclerView only once a page has been parsed
     * successfully.
     */
    private InformAdapter informAdapter2;
    /**
     * True only when the last parsed page held at least PAGESIZE items, and load-more requests are
     * refused while it is false.
     */
    private boolean mCanLoadMore = false;
    /**
     * 0 means refresh or new search (stop the refresh spinner and clear the list on reply), 1
     * means load-more (stop the load-more footer and append); getNotifications receives it as a
     * parameter, so each reply uses the mode of the call that started it.
     */
    private int isFirst = 0;
    /**
     * "" requests the first page; after each parsed page it takes the value of the x-latest-offset
     * response header rather than a count of items.
     */
    private String OFFSET = "";
    /**
     * Sent as limit and reused as the "more pages" threshold: a page of 20 enables load-more, a
     * page of 13 disables it.
     */
    private int PAGESIZE = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.notification_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean refresh, int type) {
        // Only a refresh request fetches. It uses the current offset and mode with the search
        // box keyword.
        if (refresh) {
            if(LecoUtil.isNetworkAvailable(getBaseContext())) {
                // 获取通知公告列表
                getNotifications("", OFFSET, ""+mSearch.getText().toString().trim(), isFirst);
            }else{
                Toast.makeText(getBaseContext(), "无网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initUI() {
        // 沉浸式状态栏
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg));
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getBaseContext(), true));
        // The delegate must be set before beginRefreshing so that the refresh callback can run and
        // perform the first fetch.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();
        // 禁止RecyclerView自身纵向滚动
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
        // 设置分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 1, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        // 设置适配器
        informAdapter2 = new InformAdapter(getBaseContext());
        // 软键盘搜索
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 开始搜索
                LecoUtil.hideInput(getBaseContext(), v);
                // A search always starts again from the first page, so its results replace the
                // current list instead of being appended.
                isFirst = 0;
                OFFSET = "";
                getNotifications("", OFFSET, ""+mSearch.getText().toString().trim(), isFirst);
            }
            // Returning false leaves the event unconsumed, so the editor's default action handling
            // still runs.
            return false;
        });
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.clear)
    void clear() {
        // Only the hint and the text are cleared; nothing is fetched, so the list keeps showing
        // the previous results until the next refresh or search.
        mtishi.setVisibility(View.GONE);
        mSearch.setText("");
    }

    private void getNotifications(String area_id, String offset, String keyword, int isFirst) {
        // A cancelable progress dialog is shown for each request and closed in both onNext and
        // onError.
        AlertDialog progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        // Set after show() so this layout replaces the content the AlertDialog installs when it is
        // first shown.
        progressDialog.setContentView(R.layout.progress_layout);

        Map<String, Object> map = new HashMap<>();
        // admin_area_id is sent only when a user is cached; otherwise the query leaves it out.
        if(UserCache.mUser!=null) {
            map.put("admin_area_id", UserCache.mUser.getAdmin_area_id());
        }
        map.put("offset", offset);
        map.put("limit", PAGESIZE);
        map.put("keyword", keyword);
        // The request runs on an IO thread and its callbacks run on the main thread, so they may
        // touch views directly; the subscription is kept in mSubscription.
        mSubscription = Network.getApiService().getNotifications(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the indicator that this call started is stopped; the
                        // list, OFFSET and mCanLoadMore stay unchanged, so a later load-more
                        // retries the same offset.
                        if(isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                        }else{
                            mRefreshLayout.endLoadingMore();
                        }
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // In refresh mode the list is cleared as soon as any reply arrives, before
                        // the status code is checked, so a non-200 refresh leaves the list empty.
                        if(isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                            informAdapter2.clearItems();
                        }else{
                            mRefreshLayout.endLoadingMore();
                        }
                        // For a non-200 code or an empty body nothing is added, and OFFSET and
                        // mCanLoadMore keep their earlier values.
                        if (resultJson.code()==200) {
                            if (resultJson.body() != null) {
                                try {
                                    // The body arrives as a generic Object; it is serialized back
                                    // to JSON and parsed as a JSONArray, which throws if the body
                                    // is not an array, and the text is then mapped to
                                    // List<Inform>.
                                    JSONArray contacts_array = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));

                                    List<Inform> mlist_contacts = GsonUtil.getGson().fromJson(contacts_array.toString(), new TypeToken<List<Inform>>() {
                                    }.getType());
                                    informAdapter2.addItems(mlist_contacts);
                                    mRecyclerView.setAdapter(informAdapter2);
                                    OFFSET = resultJson.headers().get("x-latest-offset");
                                    MLog.e("OFFSET = " + OFFSET);
                                    if (mlist_contacts.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                } catch (JSONException e) {
                                    // A body that is not an array only logs the error, leaving the
                                    // list as cleared or unchanged above.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh resets paging only when online; offline it shows a toast and stops the
        // spinner, which would otherwise keep running.
        if(LecoUtil.isNetworkAvailable(getBaseContext())) {
            OFFSET = "";
            isFirst = 0;
            // 获取通知公告列表
            getNotifications("", OFFSET, ""+mSearch.getText().toString().trim(), isFirst);
        }else{
            Toast.makeText(getBaseContext(), "无网络连接", Toast.LENGTH_SHORT).show();
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout that no load has started, which happens when the last
        // page was not full.
        if (!mCanLoadMore) {
            return false;
        }
        if(LecoUtil.isNetworkAvailable(getBaseContext())) {
            // OFFSET keeps the header value from the previous page, so the next page is requested
            // and appended.
            isFirst = 1;
            // 获取通知公告列表
            getNotifications("", OFFSET, ""+mSearch.getText().toString().trim(), isFirst);
        }else{
            Toast.makeText(getBaseContext(), "无网络连接", Toast.LENGTH_SHORT).show();
            // Offline, the load-more footer is stopped here because no request will stop it.
            mRefreshLayout.endLoadingMore();
        }
        return mCanLoadMore;
    }
}
