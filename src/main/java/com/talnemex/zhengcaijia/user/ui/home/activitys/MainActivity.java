/*
 * Hosts the five home pages in a lazily loading pager and keeps a bottom tab bar in step with it:
 * a tap, or an RxBus CHANGE_HOME_TAB event, goes through changeTab, which updates the selection
 * and the pager together. Login changes reported to onUserInfoUpdated are pushed down to every
 * attached UserInfoBasedFragment, nested ones included. The message tab's badge is reloaded from
 * the unread-count API on each resume and login change, and cleared while logged out.
 */
package com.talnemex.zhengcaijia.user.ui.home.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengcaijia.user.common.LecoConstant;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.model.HomeTab;
import com.talnemex.zhengcaijia.user.ui.home.adapter.HomeTabAdapter;
import com.talnemex.zhengcaijia.user.ui.home.fragments.CounselFragment;
import com.talnemex.zhengcaijia.user.ui.home.fragments.MsgFragment;
import com.talnemex.zhengcaijia.user.ui.home.fragments.MyFragment;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFragment;
import com.talnemex.zhengcaijia.user.ui.home.fragments.QuoteFragment;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.views.lazy.LazyFragmentPagerAdapter;
import com.talnemex.zhengcaijia.user.views.lazy.LazyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页：公告、报价、咨询、消息、我的 五个标签页，底部标签栏切换
 */
public class MainActivity extends UserInfoBasedActvity {
    /**
     * Index of the message page in both the pager and the tab list; MsgFragment and its tab must
     * stay in fourth place for the badge to land on it.
     */
    private static final int TAB_MSG = 3;

    @BindView(R.id.pager)
    LazyViewPager mPager;
    @BindView(R.id.tab_bar)
    RecyclerView mTabBar;

    private HomeTabAdapter mTabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        // Registered so changeTab receives CHANGE_HOME_TAB events; unregistered in onDestroy.
        RxBus.get().register(this);
        initUI();
        // Starts a login when no session exists.
        if (!mUserCache.isLogined()) {
            mUserCache.login();
        }
    }

    private void initUI() {
        // The five fragments are created once and kept in this array; the adapter returns these
        // same instances, and their order must match the tabs list below.
        final Fragment[] pages = {new NoticeFragment(), new QuoteFragment(), new CounselFragment(),
                new MsgFragment(), new MyFragment()};
        // A limit equal to the page count keeps every page alive once created.
        mPager.setOffscreenPageLimit(pages.length);
        mPager.setAdapter(new LazyFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            protected Fragment getItem(ViewGroup container, int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });

        // Position in this list is the page index passed to changeTab.
        List<HomeTab> tabs = new ArrayList<>();
        tabs.add(new HomeTab(getString(R.string.tab_notice), R.mipmap.tab_notice_nor, R.mipmap.tab_notice_sel));
        tabs.add(new HomeTab(getString(R.string.tab_quote), R.mipmap.tab_quote_nor, R.mipmap.tab_quote_sel));
        tabs.add(new HomeTab(getString(R.string.tab_counsel), R.mipmap.tab_counsel_nor, R.mipmap.tab_counsel_sel));
        tabs.add(new HomeTab(getString(R.string.tab_msg), R.mipmap.tab_msg_nor, R.mipmap.tab_msg_sel));
        tabs.add(new HomeTab(getString(R.string.tab_my), R.mipmap.tab_my_nor, R.mipmap.tab_my_sel));
        mTabAdapter = new HomeTabAdapter(this);
        mTabAdapter.addItems(tabs);
        mTabAdapter.setCurrentSelect(0);
        mTabAdapter.setItemClickListener(new HomeTabAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                changeTab(position);
            }

            @Override
            public void onBadgeDismiss(View view, int position) {
                // Dismissing only clears the stored count; the next loadUnreadCount sets it again.
                mTabAdapter.getItemData(position).setBadge(0);
            }
        });
        // One grid column per tab puts all tabs in a single row.
        mTabBar.setLayoutManager(new GridLayoutManager(this, tabs.size()));
        mTabBar.setAdapter(mTabAdapter);
    }

    @Subscribe(tags = {@Tag(LecoConstant.RxBusEventType.CHANGE_HOME_TAB)})
    public void changeTab(Integer index) {
        mTabAdapter.setCurrentSelect(index);
        mTabAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(index, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the message badge each time the screen comes back to the foreground.
        loadUnreadCount();
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    /**
     * 登录状态变化时通知所有已加入的页面（含子页面）
     */
    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        dispatchUserInfoUpdated(getSupportFragmentManager(), success, updatedType);
        loadUnreadCount();
    }

    /**
     * Walks the fragment tree depth first: each attached fragment is notified if it extends
     * UserInfoBasedFragment, then its own child manager is walked the same way.
     */
    private void dispatchUserInfoUpdated(FragmentManager fm, boolean successs, int updatedType) {
        for (Fragment fragment : fm.getFragments()) {
            // getFragments may contain null slots, which are skipped along with fragments not
            // currently added.
            if (fragment == null || !fragment.isAdded()) continue;
            if (fragment instanceof UserInfoBasedFragment) {
                ((UserInfoBasedFragment) fragment).onUserInfoUpdated(successs, updatedType);
            }
            dispatchUserInfoUpdated(fragment.getChildFragmentManager(), successs, updatedType);
        }
    }

    /**
     * 消息标签上的角标：未读消息总数
     */
    private void loadUnreadCount() {
        // Logged out clears the badge without a network call.
        if (!mUserCache.isLogined()) {
            setMsgBadge(0);
            return;
        }
        Network.getApiService().unreadCount(mUserCache.getUserSession(), new HashMap<String, Object>())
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
                    public void onNext(Response<Object> result) {
                        // Non-200 replies and empty bodies also leave the badge unchanged.
                        if (result.code() == 200 && result.body() != null) {
                            // The untyped body is round-tripped through Gson into a JsonObject to
                            // read "count"; a missing key gives 0. Example: {"count": 3} sets the
                            // badge to 3.
                            JsonObject count = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(result.body()), JsonObject.class);
                            setMsgBadge(count.has("count") ? count.get("count").getAsInt() : 0);
                        }
                    }
                });
    }

    private void setMsgBadge(int count) {
        mTabAdapter.getItemData(TAB_MSG).setBadge(count);
        // Redraws only the message tab rather than the whole bar.
        mTabAdapter.notifyItemChanged(TAB_MSG);
    }
}
