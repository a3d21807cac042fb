/*
 * Shows a searchable list of Question items fetched through the API's getProblems call.
 * onCreateView binds the views and runs initUI. initUI sets up a non-scrolling list and a
 * pull-to-refresh layout whose refresh callback searches with the trimmed box text. It also sets a
 * keyboard search action that starts that refresh, then loads once with an empty key and
 * latest=true. getProblems cancels any pending request in mSubscription before starting another,
 * so only the newest reply fills the list. On a 200 reply the adapter is cleared and refilled, and
 * mtishi is shown when the result is empty.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.BaseFragment;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.Question;
import com.talnemex.zhengcaijia.user.ui.home.adapter.QuesAdapter;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.lazy.LazyFragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuestionSearchFm extends BaseFragment implements LazyFragmentPagerAdapter.Laziable {
  @BindView(R.id.search) EditText mSearch;
  @BindView(R.id.tishi) TextView mtishi;
  @BindView(R.id.refresh) BGARefreshLayout mRefreshLayout;
  @BindView(R.id.q_list) RecyclerView mRecyclerView;
  /**
   * Created once per view in initUI and reused; each successful load clears and refills it rather
   * than making a new one.
   */
  private QuesAdapter adapter;

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.question_fm_layout, container, false);
    mUnbinder = ButterKnife.bind(this, view);
    mRecyclerView.setFocusable(false);
    initUI();
    return view;
  }

  private void initUI(){
    adapter = new QuesAdapter(getActivity());
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
      @Override public boolean canScrollVertically() {
        return false;  //禁止滑动
      }
    };
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    // Tells RecyclerView that adapter changes do not alter its own size, so item updates skip a
    // relayout of the list's bounds.
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 2, R.color.item_decoration);
    mRecyclerView.addItemDecoration(itemDecoration);

    // 为BGARefreshLayout设置代理
    mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
      // Every refresh, whether pulled, started by the search key or by clear(), searches with
      // latest=false. Without a network the spinner is ended at once so it does not stay spinning.
      @Override public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (LecoUtil.isNetworkAvailable(getActivity())) {
          getProblems( mSearch.getText().toString().trim() + "", false);

        }else{
          mRefreshLayout.endRefreshing();
          Toast.makeText(getActivity(),"无网络连接",Toast.LENGTH_SHORT).show();
        }
      }
      // Returning false declines load-more, so only pull-down refresh ever fetches data.
      @Override public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
      }
    });

    // The false argument turns off the load-more footer, matching the delegate that never loads
    // more.
    mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), false));

    mSearch.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only hides the empty-result hint when the box becomes empty; it is shown again only by
        // an empty server result.
        if(s.length() == 0){
          mtishi.setVisibility(View.GONE);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // The search key goes through beginRefreshing, so it reaches getProblems via the delegate and
    // its network check. Returning false leaves the default editor handling in place.
    mSearch.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        LecoUtil.hideInput(getActivity(), v);
        mRefreshLayout.beginRefreshing();
      }
      return false;
    });

    // The first load skips the network check and the refresh spinner, and asks with latest=true,
    // unlike later searches.
    getProblems("" , true);
  }

  /**
   * Empties the box and refreshes, so the list reloads with an empty key but latest=false, which
   * differs from the first load.
   */
  @OnClick(R.id.clear) void clear(){
    mtishi.setVisibility(View.GONE);
    mSearch.setText("");
    mRefreshLayout.beginRefreshing();
  }

  private void getProblems(String problemkey , boolean latest){
    MLog.e("ddd getProblems ");
    Map<String ,Object> map = new HashMap<>();
    map.put("problemkey",problemkey);
    map.put("latest",latest);
    // Cancels an unfinished request so an older reply cannot arrive after a newer one and
    // overwrite the list.
    if (mSubscription != null && !mSubscription.isUnsubscribed()) {
      mSubscription.unsubscribe();
    }
    mSubscription = Network.getApiService().getProblems(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Response<Object>>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                // On failure the spinner stops and the list keeps its previous items.
                mRefreshLayout.endRefreshing();

                MLog.e("ddd getProblems onError " + e.getLocalizedMessage());

              }

              @Override
              public void onNext(Response<Object> response) {
                mRefreshLayout.endRefreshing();
                MLog.e("ddd getProblems " + response.code() );
                // Non-200 replies leave the list and hint untouched.
                if (response.code() == 200) {
                  adapter.clearItems();
                  if (response.body() != null) {
                    try {
                      // The body arrives as a generic Gson object, so it is re-serialized and
                      // parsed as a JSONArray. A non-array body throws JSONException, which leaves
                      // the list cleared with the hint unchanged.
                      JSONArray array = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                      if (array != null) {
                        List<Question> mBeen = GsonUtil.getGson().fromJson(array.toString(),new TypeToken<List<Question>>(){}.getType());
                        if (mBeen.size() == 0) {
                          mtishi.setVisibility(View.VISIBLE);
                        } else {
                          mtishi.setVisibility(View.GONE);
                        }
                        adapter.addItems(mBeen);
                        // The adapter is set again after each load, even though the same instance
                        // is reused.
                        mRecyclerView.setAdapter(adapter);
                      }
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                  }
                }
              }
            });
  }
}
