/*
 * Lists the entries returned for organisation id "0". The response body is re-serialised by Gson
 * and checked for code 0. Each element of its qqs array then becomes a QQBean holding area_name
 * and qq, appended to mList and shown through a new QQAdapter. A non-zero code shows err_msg as a
 * toast instead.
 */
package com.talnemex.zhengwuapp.user.ui.my.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.model.QQBean;
import com.talnemex.zhengwuapp.user.ui.my.adapter.QQAdapter;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;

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

/**
 * QQ群列表
 */

public class ServiceQQActivity extends BaseActivity {

  @BindView(R.id.qq_list)
  ListView mQQ_list;

  /**
   * Backs the adapter; each parsed entry is appended in the order of the qqs array.
   */
  private List<QQBean> mList = new ArrayList<QQBean>();

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qq_qun_layout);
    // Binding must come before initUI so mQQ_list is set when the response arrives.
    mUnbinder = ButterKnife.bind(this);
    APP.getInstance().addActivity(this);
    initUI();
  }

  /**
   * Unlike the other screens, no network check or progress dialog comes before the request.
   */
  private void initUI() {
    //初始化状态栏颜色
    StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);

    //请求QQ群
    getQQs("0");
  }


  /**
   * 根据机构id请求相关的QQ
   */
  private void getQQs(String org_id) {
    // org_id is the only request parameter.
    Map<String, Object> map = new HashMap<>();
    map.put("org_id", org_id);
    mSubscription = Network.getApiService()
        .getQQ(map)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Response<Object>>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
          }

          @Override public void onNext(Response<Object> resultJson) {
            // The HTTP status and the body's own code field are separate checks: a 2xx response
            // with a non-zero code still ends in the error toast.
            if (resultJson.code() >= 200 && resultJson.code() <= 299) {
              try {
                JSONObject jsonObject =
                    new JSONObject(GsonUtil.getGson().toJson(resultJson.body()));

                // getInt throws JSONException when code is missing or not numeric; the same holds
                // for a missing qqs, area_name, qq or err_msg, and the exception is only logged.
                Integer code = jsonObject.getInt("code");
                if (code == 0) {

                  //拿到qqs数组
                  JSONArray qqs = jsonObject.getJSONArray("qqs");

                  // For an empty qqs array nothing is added, but the adapter is still set.
                  for (int i = 0; i < qqs.length(); i++) {

                    //解析获取需要使用的参数
                    JSONObject object = qqs.getJSONObject(i);
                    String area_name = object.getString("area_name");
                    String qq = object.getString("qq");
                    QQBean bean = new QQBean();
                    bean.setArea_name(area_name);
                    bean.setQq(qq);
                    mList.add(bean);
                  }

                  //加载适配器
                  QQAdapter adapter = new QQAdapter(getBaseContext(), mList);
                  mQQ_list.setAdapter(adapter);
                } else {
                  //提示信息
                  String err_msg = jsonObject.getString("err_msg");
                  Toast.makeText(getBaseContext(), err_msg, Toast.LENGTH_SHORT).show();
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }
        });
  }
}
