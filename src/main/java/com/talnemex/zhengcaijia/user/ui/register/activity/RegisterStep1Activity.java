/*
 * First registration step: checks the phone number the user typed, posts it as JSON to the
 * verification-code endpoint, and on an HTTP 200 reply opens RegisterStep2Activity with the
 * trimmed number in the "phone" extra. The request runs on the IO scheduler and its result is
 * handled on the main thread. The subscription is stored in mSubscription, inherited from
 * BaseActivity.
 */
package com.talnemex.zhengcaijia.user.ui.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录-注册界面-第一步，获取手机验证码界面
 * */
public class RegisterStep1Activity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.phone)
    EditText mPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_phone_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("填写手机号码");
    }

    @OnClick(R.id.back)
    void back(){
        finish();
    }

    @OnClick(R.id.next_step)
    void next(){
        // Checks run in order: empty input first, then the format test in LecoUtil.isMobileNO.
        // Each failure shows its own toast, and no request is sent.
        if(!TextUtils.isEmpty(mPhone.getText().toString().trim())){
            if(LecoUtil.isMobileNO(mPhone.getText().toString().trim())){
                JSONObject jsParam = new JSONObject();
                try {
                    jsParam.put("phone", mPhone.getText().toString().trim());
                    // The argument is the whole serialized JSON object, e.g. {"phone":"<number>"},
                    // not the bare number, despite the parameter's name.
                    sendVerifyCode(jsParam.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                LecoUtil.showToast(getBaseContext(), "请输入正确的手机号码");
            }
        }else{
            LecoUtil.showToast(getBaseContext(), "请输入手机号码");
        }
    }

    /**
     * 发送短信验证码，获取短信验证码
     * */
    private void sendVerifyCode(String phone) {
        // The JSON text is sent as the raw request body with a UTF-8 JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), phone);
        mSubscription = Network.getApiService()
                .sendVerifyCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or conversion failures only show a toast; the user stays on this
                        // screen and can tap next again.
                        e.printStackTrace();
                        LecoUtil.showToast(getBaseContext(), "验证码发送失败，请检查网络后重试");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // Any status other than 200 is ignored silently, so the screen simply does
                        // not advance.
                        if(resultJson.code() == 200){
                            Intent intent = new Intent(getBaseContext(), RegisterStep2Activity.class);
                            // The number is read from the field again when the reply arrives, not
                            // taken from the request that was sent.
                            intent.putExtra("phone", mPhone.getText().toString().trim());
                            startActivity(intent);
                        }
                    }
                });
    }
}
