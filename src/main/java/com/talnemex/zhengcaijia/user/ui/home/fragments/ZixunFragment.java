/*
 * Shows a searchable, paged list of TZixun entries from the server, an area-choosing pop-up and a
 * login prompt. onCreateView binds the views; initUI then sets up the list and the refresh layout
 * and starts a refresh, and markets loads the area list in the background. The refresh layout's
 * delegate drives paging: a pull-to-refresh resets page to 1, a load-more raises it by one, and
 * both call getContents with the current queryStr. getContents clears the adapter on page 1,
 * appends the returned items, and sets mCanLoadMore from whether a full page came back. Search and
 * clear update queryStr and restart the refresh.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TArea;
import com.talnemex.zhengcaijia.user.model.TZixun;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.CreateZixunActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.ZixunDetailActivity;
import com.talnemex.zhengcaijia.user.ui.home.adapter.ZixunAdapter;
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
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZixunFragment extends UserInfoBasedFragment implements LazyFragmentPagerAdapter.Laziable {

  @BindView(R.id.no_data) View mNoData;
  @BindView(R.id.refresh) BGARefreshLayout mRefreshLayout;
  @BindView(R.id.recyclerview) RecyclerView mRecyclerView;
  @BindView(R.id.question_search) EditText mEditText;
  @BindView(R.id.filter) View mFilter;
  @BindView(R.id.area_tv) TextView marea_tv;
  @BindView(R.id.login_tip) LinearLayout loginTip;

  /**
   * Sent as consultTitle with every page request; empty means no filter. Set on the keyboard's
   * search action and reset to empty by clearSearch.
   */
  protected String queryStr = "";
  private String OFFSET = "";
  /**
   * The page number last requested: 1 after each refresh, raised by one per load-more. pageSize
   * also serves as the full-page threshold in getContents.
   */
  private int page = 1;
  private int pageSize = 10;
  private List<TArea> areaList = new ArrayList<>();

  private ZixunAdapter mAdapter;
  private boolean mCanLoadMore = false;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // bind must run before initUI, which uses the bound views and immediately starts a refresh.
    // mUserCache is set here so ll_create_zixun can check the login state.
    View view = inflater.inflate(R.layout.zixun_layout, container, false);
    mUserCache = UserCache.getInstance(getActivity());
    mUnbinder = ButterKnife.bind(this, view);
    initUI();
    markets();
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void initUI() {
    // On the search action the keyboard and cursor are hidden, the trimmed text becomes queryStr,
    // and beginRefreshing fires the delegate below, which reloads from page 1. Returning false
    // leaves the action unconsumed.
    mEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
     if (actionId == EditorInfo.IME_ACTION_SEARCH) {
       LecoUtil.hideInput(getActivity(), v);
       mEditText.setCursorVisible(false);
      queryStr = mEditText.getText().toString().trim();
      mRefreshLayout.beginRefreshing();
     }
     return false;
    });

    mRecyclerView.setFocusable(false);
    // Vertical scrolling is switched off in the layout manager, so the RecyclerView itself never
    // scrolls.
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    };
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    DividerItemDecoration divider =
      new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 2, R.color.item_decoration);
    mRecyclerView.addItemDecoration(divider);
    mAdapter = new ZixunAdapter(getActivity());
    // The tapped entry goes to ZixunDetailActivity both as its id and as the whole object under
    // data.
    mAdapter.setItemClickListener((view, position) -> {
      Intent intent = new Intent(getActivity(), ZixunDetailActivity.class);
      intent.putExtra("id", mAdapter.getItemData(position).getId());
      intent.putExtra("data",mAdapter.getItemData(position));
      startActivity(intent);
    });

    mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
    mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
      @Override
      public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // With no network the indicator is closed at once. Otherwise getContents closes it when
        // the response or error arrives.
        if (LecoUtil.isNetworkAvailable(getActivity())) {
          OFFSET = "";
          page = 1;
          getContents(page, queryStr);
        } else {
          LecoUtil.showToast(getActivity(), "请检查网络配置");
          mRefreshLayout.endRefreshing();
        }
      }

      @Override
      public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // mCanLoadMore stays false until a full page arrives. For example, after 10 items on page
        // 1 this requests page 2; after 7 it makes no request and returns false.
        if (mCanLoadMore) {
          if (LecoUtil.isNetworkAvailable(getActivity())) {
            page++;
            getContents(page, queryStr);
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

  /**
   * Shows the cursor again on the first touch after a search or clear hid it. Returning false lets
   * the EditText handle the touch normally.
   */
  @OnTouch(R.id.question_search) boolean onTouchEt(View v, MotionEvent event) {
    if(event.getAction() == MotionEvent.ACTION_DOWN){
      mEditText.setCursorVisible(true);
    }
    return false;
  }

  @OnClick(R.id.clear_search) void clearSearch() {
    // A field that is already blank with no search key is ignored, so clearing it does not trigger a reload.
    if(!TextUtils.isEmpty(mEditText.getText().toString().trim()) || !TextUtils.isEmpty(queryStr)){
      LecoUtil.hideInput(getActivity(), mEditText);
      mEditText.setText("");
      queryStr = "";
      mEditText.setCursorVisible(false);
      mRefreshLayout.beginRefreshing();
    }
  }

  @OnClick(R.id.filter) void filterArea() {
    showArea();
  }



  private void showArea(){
    // The pop-up is built anew each time it opens and anchored to mFilter with a y offset of minus
    // 46 dp. Its area list gets a vertical layout and a divider, and both left_bg and dismiss
    // close it.
    final View view = View.inflate(getActivity(), R.layout.area_choose_layout, null);
    SpinnerPop pop = new SpinnerPop(getActivity(), mEditText);
    pop.setContentView(view);
    pop.setAnimationStyle(R.style.pop_anim_style);
    pop.showAsDropDown(mFilter, 0, -DisplayUtil.dp2px(getActivity(),46));

    ButterKnife.bind(pop, view);
    ExpandableListView listView = ButterKnife.findById(view, R.id.listview);
    RecyclerView areaRecyclerView = ButterKnife.findById(view, R.id.area_list);
    LinearLayoutManager areaLayoutManager = new LinearLayoutManager(getActivity());
    areaLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    areaRecyclerView.setHasFixedSize(true);
    areaRecyclerView.setLayoutManager(areaLayoutManager);
    areaRecyclerView.setItemAnimator(new DefaultItemAnimator());
    DividerItemDecoration areaDivider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 2,
      R.color.item_decoration);
    areaRecyclerView.addItemDecoration(areaDivider);

    ButterKnife.findById(view, R.id.left_bg).setOnClickListener(vl -> pop.dismiss());
    ButterKnife.findById(view, R.id.dismiss).setOnClickListener(vl -> pop.dismiss());

  }

  /**
   * Fills areaList from the markets call. The body is written back to JSON with Gson and must
   * parse as a JSON array; otherwise the JSONException is only printed and areaList keeps its old
   * value. Errors and non-200 codes are ignored.
   */
  private void markets() {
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
              JSONArray array;
              try {
                array = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                if (null != array) {
                  areaList =
                    GsonUtil.getGson().fromJson(array.toString(), new TypeToken<List<TArea>>() {
                    }.getType());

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
   * Sends page, pageSize and consultTitle. The page parameter, not the field, decides whether the
   * refresh or the load-more indicator is closed, in onError as well as onNext.
   */
  private void getContents(final int page, final String title) {
    Map<String, Object> map = new HashMap<>();
    MLog.e("查询 咨询列表 page = " + page);
    map.put("page", page);
    map.put("pageSize", pageSize);
    map.put("consultTitle", title);
    mSubscription = Network.getApiService2()
      .getZixun(map)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Observer<Response<Object>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
          MLog.e("咨询接口 error e=" + e);
          if (page == 1) {
            mRefreshLayout.endRefreshing();
          } else {
            mRefreshLayout.endLoadingMore();
          }
        }

        @Override
        public void onNext(Response<Object> response) {
          MLog.e("咨询接口 resultJson=" + response.toString());
          if (page == 1) {
            mRefreshLayout.endRefreshing();
          } else {
            mRefreshLayout.endLoadingMore();
          }

          // Only a 200 response changes the list. On page 1 the old items are cleared first, so a
          // refresh replaces the list rather than appending to it.
          if (response.code() == 200) {
            if (page == 1) {
              mAdapter.clearItems();
            }

            if (response.body() != null) {
              try {
                // The body must be a JSON object whose data member is an array of entries. A
                // missing or non-array data member throws JSONException, which is only logged and
                // leaves the adapter as it stood after the clear step.
                JSONObject jsonObject = new JSONObject(GsonUtil.getGson().toJson(response.body()));
                JSONArray result = new JSONArray(jsonObject.get("data").toString());
                List<TZixun> mTZixuns = GsonUtil.getGson().fromJson(result.toString(), new TypeToken<List<TZixun>>() {
                }.getType());

                MLog.e("咨询接口 mTZixuns=" + mTZixuns.size());

                OFFSET = response.headers().get("x-latest-offset");
                MLog.e("咨询接口 OFFSET=" + OFFSET);

                // With pageSize 10, a page of 10 allows another load-more, while a page of 0 to 9
                // ends paging.
                if (mTZixuns.size() < pageSize) {
                  mCanLoadMore = false;
                } else {
                  mCanLoadMore = true;
                }

                // An empty later page changes nothing on screen, so the items already loaded stay.
                if (null != mTZixuns && mTZixuns.size() > 0) {
                  mAdapter.addItems(mTZixuns);
                  mRecyclerView.setAdapter(mAdapter);
                  mNoData.setVisibility(View.GONE);
                } else if (page == 1) {
                  mNoData.setVisibility(View.VISIBLE);
                }
              } catch (JSONException e) {
                e.printStackTrace();
                MLog.e("资讯 解析异常 e=" +  e);
              }
            } else {
              // A null body also shows mNoData; so does an empty first page (above).
              mNoData.setVisibility(View.VISIBLE);
            }
          }
        }
      });
  }


  @Override
  public void onUserInfoUpdated(boolean success, int updatedType) {
    if (success) {
      loginTip.setVisibility(View.GONE);

    } else {
      loginTip.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @OnClick(R.id.ll_create_zixun)
  public void ll_create_zixun(){
    // Logged-in users open CreateZixunActivity; others see loginTip, which onViewClicked hides
    // again when tapped.
    if (mUserCache.isLogined()) {
      //进入咨询发布模块
      Intent createZixun = new Intent(getActivity(),CreateZixunActivity.class);
      startActivity(createZixun);
    } else {
      //展示登录
      loginTip.setVisibility(View.VISIBLE);
    }
  }
  /**
   * Both ids reach this one handler, so the switch on the clicked view's id chooses between
   * opening LoginActivity and hiding the tip.
   */
  @OnClick({R.id.tv_login, R.id.login_tip})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_login:
        Intent login = new Intent(getActivity(), LoginActivity.class);
        startActivity(login);
        break;
      case R.id.login_tip:
        loginTip.setVisibility(View.GONE);
        break;
    }
  }
}
