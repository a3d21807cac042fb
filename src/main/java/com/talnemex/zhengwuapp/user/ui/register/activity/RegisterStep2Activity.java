/*
 * Shows which number a verification code was sent to, runs a 60-second resend countdown on the
 * get_auth button, fills the code field from an incoming SMS, and verifies the entered code with
 * the server before opening RegisterStep3Activity. One Handler carries the work: message 2 drives
 * the countdown tick by tick, and message 123 carries a code parsed by the SMS receiver into the
 * input field. TIME holds the countdown state, and a successful resend resets it to 60. The phone
 * extra from step 1 is reused for resend, verification and the hand-off to step 3.
 */
package com.talnemex.zhengwuapp.user.ui.register.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.SmsMessage;
import android.text.Html;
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
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 输入验证码页面
 *
 */

public class RegisterStep2Activity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.msg_tip)
    TextView msg_tip;
    @BindView(R.id.get_auth)
    TextView getAuth;
    @BindView(R.id.auth_code)
    EditText mAuth_code;

    /**
     * Seconds left before a new code can be requested; the handler shows it, decrements it, and
     * clamps it to 0 when the countdown ends.
     */
    private int TIME = 60;
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The phone extra must be read before initUI(), which puts it into the tip text.
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
        }
        setContentView(R.layout.verify_phone_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText("手机验证");
        String st = "我们已给您的手机号码 <font color=\"#FD4F3E\">" + phone + " </font>发送了一条验证短信";
        msg_tip.setText(Html.fromHtml(st));
        // Starts the first countdown at once, because step 1 opens this screen only after its send
        // request returned 200.
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter fliter = new IntentFilter();
        fliter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The highest priority lets this receiver be ordered ahead of other SMS_RECEIVED receivers
        // that registered with lower priorities.
        fliter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(smsReceiver, fliter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsReceiver != null) {
            this.unregisterReceiver(smsReceiver);
        }
        // Removing pending message 2 ends the countdown chain, which otherwise keeps rescheduling
        // itself after the screen is gone.
        handler.removeMessages(2);
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.get_auth)
    void getAuth() {
        // A resend is attempted only when LecoUtil reports a network; the button itself is enabled
        // only after the countdown has finished.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            sendVerifyCode(phone);
        } else {
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
        }
    }

    @OnClick(R.id.next_step)
    void next() {
        if (!TextUtils.isEmpty(mAuth_code.getText().toString().trim())) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                codeVerifying(phone, mAuth_code.getText().toString().trim());
            } else {
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }

        } else {
            LecoUtil.showToast(getBaseContext(), "请输入验证码");
        }
    }

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The SMS_RECEIVED broadcast carries its raw PDUs under the "pdus" extra; each PDU is
            // decoded separately, and any message with a non-empty sender is passed to
            // LecoUtil.parseCodeFromSMS.
            Object[] objs = (Object[]) intent.getExtras().get("pdus");
            for (Object obj : objs) {
                byte[] pdu = (byte[]) obj;
                SmsMessage sms = SmsMessage.createFromPdu(pdu);
                String message = sms.getMessageBody();
                String from = sms.getOriginatingAddress();
                if (!TextUtils.isEmpty(from)) {
                    String code = LecoUtil.parseCodeFromSMS(message);
                    //把解析出的验证码填入输入框
                    if (!TextUtils.isEmpty(code)) {
                        // The code goes to the handler as message 123 under the "messagecode" key,
                        // so the field is updated in handleMessage.
                        Message msg = new Message();
                        msg.what = 123;
                        Bundle bundle = new Bundle();
                        bundle.putString("messagecode", code);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            }

        }
    };
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    // Each tick shows the current value and then decrements it. Starting from 60,
                    // the button reads 60 down to 1 at one-second intervals, and the 61st tick,
                    // with TIME at 0, re-enables it with the retry label.
                    if (TIME <= 0) {
                        getAuth.setEnabled(true);
                        getAuth.setText("重新获取");
                        TIME = 0;
                        // No further tick is scheduled, so the chain stops until a successful
                        // resend posts message 2 again.
                        handler.removeMessages(2);
                    } else {
                        getAuth.setEnabled(false);
                        getAuth.setText("重新发送(" + TIME + ")");
                        TIME--;
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 123:
                    String codeMsg = msg.getData().getString("messagecode");
                    mAuth_code.setText(codeMsg);
                    mAuth_code.setSelection(mAuth_code.getText().toString().length());
                    break;
            }
        }
    };

    /**
     * This builds the body from the stored phone. A failed request shows nothing: TIME stays 0 and
     * the button stays enabled for another try.
     */
    private void sendVerifyCode(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        mSubscription = Network.getApiService().sendVerifyCode(body)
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
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            // Resetting to 60 and posting message 2 starts a new countdown. The
                            // button could only be clicked after the last chain stopped, so no
                            // earlier tick is still pending.
                            TIME = 60;
                            handler.sendEmptyMessage(2);
                        }
                    }
                });

    }

    private void codeVerifying(String phone, String code) {

        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("smsCode", code);
        mSubscription = Network.getApiServiceNoGson().codeVerifying(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LecoUtil.showToast(getBaseContext(), "校验短信验证码失败");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            // The body's string form decides the result: Boolean.parseBoolean is
                            // true only for "true" in any letter case, so a body of "false" or any
                            // other text shows the wrong-code toast.
                            boolean b = Boolean.parseBoolean(resultJson.body().toString());
                            MLog.e("jjjjjjj b = " + b + "  resultJson.body().toString() = " + resultJson.body().toString());
                            if (b) {
                                Intent intent = new Intent(getBaseContext(), RegisterStep3Activity.class);
                                // Step 3 receives the stored phone and the code text read from the
                                // field when the reply arrives.
                                intent.putExtra("phone", phone);
                                intent.putExtra("smsCode", mAuth_code.getText().toString().trim());
                                startActivity(intent);
                            } else {
                                LecoUtil.showToast(getBaseContext(), "你输入的验证码错误！");
                            }
                        } else {
                            // A non-200 status shows the same message as a request error.
                            LecoUtil.showToast(getBaseContext(), "校验短信验证码失败");
                        }
                    }
                });

    }

}
