/*
 * Loads a list of area names with their QQ numbers for org_id "0" and shows it in a ListView. The
 * request is sent once from onCreate on the io scheduler. onNext runs on the main thread and reads
 * a wrapper object. Its integer "code" decides between building QQBean items from the "qqs" array
 * and showing the server's "err_msg" as a toast.
 */
package com.talnemex.zhengcaijia.user.ui.my.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.model.QQBean;
import com.talnemex.zhengcaijia.user.ui.my.adapter.QQAdapter;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;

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

public class ServiceQQActivity extends BaseActivity {
    @BindView(R.id.qq_list)
    ListView mQQ_list;

    /**
     * Items are appended and never cleared, so the list holds exactly one response only while
     * getQQs runs once.
     */
    private List<QQBean> mList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.qq_qun_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        // Requests the list for org_id "0".
        getQQs("0");
    }

    private void getQQs(String id) {


        Map<String, Object> params = new HashMap<>();
        // The id is sent as the string "0", not as a number.
        params.put("org_id", id);

        mSubscription = Network.getApiService().getQQ(params)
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
                    public void onNext(Response<Object> objectResponse) {

                        int code = objectResponse.code();

                        // Any status outside 200..299 returns before parsing, so the list stays
                        // empty.
                        if (code < 200 || code > 299) {
                            return;
                        }

                        JSONObject obj;
                        try {
                            obj = new JSONObject(GsonUtil.getGson().toJson(objectResponse.body()));
                            // getInt throws JSONException if "code" is missing or not numeric;
                            // errCode is unboxed for the comparison below.
                            Integer errCode = obj.getInt("code");
                            if (errCode == 0) {

                                // Each element must have string "area_name" and "qq" entries. A
                                // missing key throws, which ends the loop and skips setting the
                                // adapter, although the beans built so far remain in mList.
                                JSONArray array = obj.getJSONArray("qqs");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    String areaName = jsonObject.getString("area_name");
                                    String qq = jsonObject.getString("qq");

                                    QQBean bean = new QQBean();
                                    bean.setArea_name(areaName);
                                    bean.setQq(qq);
                                    mList.add(bean);
                                }
                                // A new adapter is set only after the whole array has been read.
                                QQAdapter adapter = new QQAdapter(getBaseContext(), mList);
                                mQQ_list.setAdapter(adapter);
                            } else {
                                // On a non-zero code, the server's err_msg text is shown
                                // unchanged.
                                String msg = obj.getString("err_msg");
                                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }
}
