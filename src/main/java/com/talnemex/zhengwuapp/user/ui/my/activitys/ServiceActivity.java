/*
 * Shows the platform's contact details: on open it sets the title and, if a network is available,
 * requests the contact data with an empty parameter map behind a progress dialog. The response
 * body is serialised back to JSON, and its holiday_duty_phone, customer_phone and fax fields fill
 * mPhone, mkefu and mFax. Statuses other than 200 map to toasts, with a general failure message
 * for any status not listed.
 */
package com.talnemex.zhengwuapp.user.ui.my.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 平台客服
 */

public class ServiceActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.fax)
    TextView mFax;

    @BindView(R.id.holiday_duty_phone)
    TextView mPhone;

    @BindView(R.id.kefu)
    TextView mkefu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_layout);
        // Binding must come before initUI, which writes mTitle and later the three contact views.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI(){
        //初始化状态栏颜色
        StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_bg),0);
        mTitle.setText("客服服务");

        // Without a network only a toast is shown, and the contact views keep the text from the
        // layout.
        if (LecoUtil.isNetworkAvailable(getBaseContext())){
            getContact();
        }else {
            LecoUtil.showToast(getBaseContext(),"请检查网络配置");
        }

    }

    /**
     * 点击返回按钮
     */
    @OnClick(R.id.back)
    void back(){
        finish();
    }

    /**
     * 获取平台联系方式
     */
    private void getContact(){
        // The dialog can be cancelled with back but not by touching outside it; it is dismissed on
        // both the success and error paths.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);

        // The contact request takes no parameters, so the map stays empty.
        Map<String,Object> map = new HashMap<>();
        mSubscription = Network.getApiService()
                .getContact(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failed request only dismisses the dialog, with no message to the user.
                        if (alertDialog!=null){
                            alertDialog.dismiss();
                        }
                    }
                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (alertDialog!=null){
                            alertDialog.dismiss();
                        }
                        // Only exactly 200 counts as success here; for example, 201 falls to
                        // default and shows the general failure toast.
                        switch (resultJson.code()){
                            case 200:
                                if (resultJson.body()!=null){

                                    try {
                                        // Serialising the Object body back through Gson gives JSON
                                        // text that JSONObject can parse; a body that is not an
                                        // object throws JSONException, which is only logged.
                                        JSONObject jsonObject = new JSONObject(GsonUtil.getGson().toJson(resultJson.body()));
                                        if (jsonObject!=null){

                                            // Each field is written only when present and not JSON
                                            // null, so a missing key leaves that view's earlier
                                            // text in place.
                                            if (jsonObject.has("holiday_duty_phone") && !jsonObject.isNull("holiday_duty_phone")){
                                                mPhone.setText(jsonObject.getString("holiday_duty_phone"));
                                            }
                                            if (jsonObject.has("customer_phone") && !jsonObject.isNull("customer_phone")){
                                                mkefu.setText(jsonObject.getString("customer_phone"));
                                            }
                                            if (jsonObject.has("fax") && !jsonObject.isNull("fax")){
                                                mFax.setText(jsonObject.getString("fax"));
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }  }
                                break;
                            case 401:
                                LecoUtil.showToast(getBaseContext(),"Unauthorized");
                                break;
                            case 403:
                                LecoUtil.showToast(getBaseContext(),"Forbidden");
                                break;
                            case 404:
                                LecoUtil.showToast(getBaseContext(),"Not Found");
                                break;
                            case 500:
                                LecoUtil.showToast(getBaseContext(),"系统错误");
                                break;
                            default:
                                LecoUtil.showToast(getBaseContext(),"获取平台联系信息失败");
                                break;
                        }
                    }
                });
    }
}
