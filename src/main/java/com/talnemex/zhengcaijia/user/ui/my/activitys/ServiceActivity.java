/*
 * Shows the platform's contact details (holiday duty phone, customer phone and fax), fetched once
 * when the activity is created. initUI sets the title and, if a network is available, calls
 * getContact, which shows a progress dialog and sends an empty parameter map on the io scheduler.
 * The response is handled on the main thread. Status 200 fills whichever of the three text views
 * has a non-null value in the body, four other status codes each show their own toast, and every
 * remaining code shows a general failure toast.
 */
package com.talnemex.zhengcaijia.user.ui.my.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServiceActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.fax)
    TextView mFax;
    @BindView(R.id.kefu)
    TextView mkefu;
    /**
     * The three value views keep their layout text for any field that the response omits or sets
     * to null.
     */
    @BindView(R.id.holiday_duty_phone)
    TextView mPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.service_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("客服服务");
        // Without a network, only a toast appears and no request is sent.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            getContact();
        } else {
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
        }
    }


    @OnClick(R.id.back)
    void back() {
        finish();
    }


    private void getContact() {

        // Shown before setContentView so the progress layout replaces the content that AlertDialog
        // builds during show; Back can cancel it, a touch outside cannot.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(true);
        dlg.setContentView(R.layout.progress_layout);
        // The contact endpoint is called with no parameters.
        HashMap<String, Object> map = new HashMap<>();

        mSubscription = Network.getApiService().getContact(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failed request only dismisses the dialog; no message appears, and the
                        // views keep their current text.
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {


                        if (dlg != null) {
                            dlg.dismiss();
                        }
                        int code = objectResponse.code();

                        // Only exactly 200 counts as success; another 2xx code such as 204 falls
                        // to the default branch and shows the failure toast.
                        switch (code) {
                            case 200:

                                if (objectResponse != null) {
                                    if (objectResponse.body() != null) {
                                        JSONObject obj;
                                        try {
                                            // The untyped body is re-serialized with Gson and
                                            // parsed as a JSONObject; a body that is not an object
                                            // throws JSONException, which is logged, and the views
                                            // stay unchanged.
                                            obj = new JSONObject(GsonUtil.getGson().toJson(objectResponse.body()));
                                            if (obj != null) {

                                                // Checking both has and isNull skips a missing key
                                                // as well as an explicit JSON null, so neither case
                                                // overwrites the current text.
                                                if (obj.has("holiday_duty_phone") && !obj.isNull("holiday_duty_phone")) {

                                                    mPhone.setText(obj.getString("holiday_duty_phone"));
                                                }

                                                if (obj.has("customer_phone") && !obj.isNull("customer_phone")) {

                                                    mkefu.setText(obj.getString("customer_phone"));
                                                }

                                                if (obj.has("fax") && !obj.isNull("fax")) {

                                                    mFax.setText(obj.getString("fax"));
                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                break;

                            case 401:

                                LecoUtil.showToast(getBaseContext(), "Unauthorized");
                                break;

                            case 403:

                                LecoUtil.showToast(getBaseContext(), "Forbidden");
                                break;


                            case 404:

                                LecoUtil.showToast(getBaseContext(), "Not Found");
                                break;

                            case 500:

                                LecoUtil.showToast(getBaseContext(), "系统错误");
                                break;

                            // Any code not listed above, for example 302 or 502, ends up here.
                            default:
                                LecoUtil.showToast(getBaseContext(), "获取平台联系信息失败");
                                break;
                        }


                    }
                });
    }
}
