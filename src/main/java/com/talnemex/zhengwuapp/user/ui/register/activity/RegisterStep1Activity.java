/*
 * Collects a phone number, checks it locally, asks the server to send a verification code to it,
 * and on an HTTP 200 reply opens RegisterStep2Activity with that number. A click on next_step runs
 * next(), which validates the number and builds the JSON body. sendVerifyCode() then posts the
 * body off the main thread and handles the reply on it. A request error or any other status keeps
 * the user on this screen.
 */
package com.talnemex.zhengwuapp.user.ui.register.activity;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 输入手机号页面
 *
 */

public class RegisterStep1Activity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.phone)
    EditText mPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_phone_layout);
        // Bindings must exist before initUI() sets the title; the returned Unbinder is kept in the
        // inherited mUnbinder.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText("填写手机号码");
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.next_step)
    void next() {
        // The checks run on trimmed text, so input of only spaces counts as empty and shows the
        // first toast; a non-empty number that LecoUtil.isMobileNO rejects shows the second.
        if (!TextUtils.isEmpty(mPhone.getText().toString().trim())) {
            if (LecoUtil.isMobileNO(mPhone.getText().toString().trim())) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The body is a one-key object such as {"phone": "<number>"}; a JSONException
                    // here skips the request and only prints the trace.
                    jsonObject.put("phone", mPhone.getText().toString().trim());
                    sendVerifyCode(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LecoUtil.showToast(getBaseContext(), "请输入正确的手机号码");
            }
        } else {
            LecoUtil.showToast(getBaseContext(), "请输入手机号码");
        }
    }

    private void sendVerifyCode(String bodystr) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), bodystr);
        // The call runs on the io scheduler and its callbacks on the main thread, so the toast and
        // startActivity below run on the UI thread; the subscription replaces the inherited
        // mSubscription.
        mSubscription = Network.getApiService().sendVerifyCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {

                    @Override
                    public void onCompleted() {

                    }

                    // A failed request stays on this screen so the code can be requested again.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LecoUtil.showToast(getBaseContext(), "验证码发送失败，请重试");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            Intent intent = new Intent(RegisterStep1Activity.this.getBaseContext(), RegisterStep2Activity.class);
                            // The number is read from the field again when the reply arrives, so
                            // step 2 receives the field's current trimmed text.
                            intent.putExtra("phone", mPhone.getText().toString().trim());
                            startActivity(intent);
                        }
                    }
                });
    }

}
