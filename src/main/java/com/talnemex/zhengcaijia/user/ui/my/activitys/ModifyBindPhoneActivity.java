/*
 * Changes the phone number bound to the logged-in account in two steps. First, bindPhoneCode asks
 * the server to text a code to the entered number. Then bindPhone submits that code together with
 * the number. A 200 from the code request starts a one-second countdown on the get_auth button,
 * driven by the Handler. A broadcast receiver, registered in onResume, pulls codes out of incoming
 * SMS and posts them to the same Handler to fill the code field. A successful bind updates the
 * cached user's bound phone and returns RESULT_OK. A 401/403 from either request triggers a token
 * refresh and a retry prompt.
 */
package com.talnemex.zhengcaijia.user.ui.my.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyBindPhoneActivity extends UserInfoBasedActvity {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.get_auth)
    TextView getAuth;
    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.auth_code)
    EditText mAuth_code;

    /**
     * Seconds left on the resend countdown. Each tick displays the value and then decrements it;
     * the value is clamped to 0 when the countdown ends.
     */
    private int TIME = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache =  UserCache.getInstance(this);
        setContentView(R.layout.modify_phone_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("修改绑定手机");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for the SMS_RECEIVED broadcast at the highest priority, so this receiver is
        // placed ahead of lower-priority receivers of the same broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction(
                "android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        // Drops any queued countdown tick, so the Handler does not update the button after the
        // activity is destroyed.
        handler.removeMessages(2);
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.get_auth)
    void getAuth() {
        // The number is trimmed before the empty check and before it is sent, so " 138 " is
        // requested as "138".
        if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入手机号");
            return;
        }
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            // The code request shows no progress dialog. The button stays enabled until a 200
            // starts the countdown.
            bindPhoneCode(mUserCache.getUserSession(), mPhone.getText().toString().trim());
        } else {
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
        }
    }

    @OnClick(R.id.submit)
    void submit() {
        if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入手机号");
            return;
        }
        // Both fields must be non-empty; the code is checked as typed, without trimming.
        if (TextUtils.isEmpty(mAuth_code.getText().toString())) {
            LecoUtil.showToast(getBaseContext(), "请输入验证码");
            return;
        }
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            bindPhone(mUserCache.getUserSession(), mAuth_code.getText().toString(), mPhone.getText().toString());
        } else {
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
        }

    }

    private void bindPhone(String mAccessToken, String mSmsCode, final String phone) {

        // Same blocking progress dialog as the other requests: back cancels it, an outside touch
        // does not.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);

        JSONObject jsonObject = new JSONObject();
        try {
            // The body is {"smsCode":"...","bindPhone":"..."}. bindPhone is the key the code
            // request used for the number too.
            jsonObject.put("smsCode", mSmsCode);
            jsonObject.put("bindPhone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        mSubscription = Network.getApiServiceNoGson().bindPhone(mAccessToken, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LecoUtil.showToast(getBaseContext(), "修改失败");
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        if (response.code() == 200) {
                            // The in-memory user is updated only when one is loaded, so other
                            // screens see the new number without reloading it from the server.
                            if (UserCache.mUser != null) UserCache.mUser.setBind_phone(phone);
                            LecoUtil.showToast(getBaseContext(), "修改成功");
                            // RESULT_OK tells the activity that started this one (via
                            // startActivityForResult) that the number changed.
                            ModifyBindPhoneActivity.this.setResult(RESULT_OK);
                            finish();
                        } else if (response.code() == 401 || response.code() == 403) {
                            if (null != mUserCache) {
                                mUserCache.refreshToken(mUserCache.getmRefreshToken());
                            }
                            LecoUtil.showToast(getBaseContext(), "修改失败，请重试");
                        } else {
                            LecoUtil.showToast(getBaseContext(), "修改失败");
                        }
                    }
                });
    }

    private void bindPhoneCode(String mAccessToken, String phone) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bindPhone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        mSubscription = Network.getApiServiceNoGson().bindPhoneCode(mAccessToken, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LecoUtil.showToast(getBaseContext(), "获取验证码失败");
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // Only a 200 starts the countdown. Status codes other than 200, 401 and
                        // 403 end silently, with no toast.
                        if (response.code() == 200) {
                            LecoUtil.showToast(getBaseContext(), "验证码已发送");
                            // The first tick runs immediately, and each later tick is scheduled
                            // one second after the previous one.
                            handler.sendEmptyMessage(2);
                        } else if (response.code() == 401 || response.code() == 403) {
                            if (null != mUserCache) {
                                mUserCache.refreshToken(mUserCache.getmRefreshToken());
                            }
                            LecoUtil.showToast(getBaseContext(), "获取验证码失败，请重试");
                        }
                    }
                });
    }

    // what 2: countdown tick for the resend button; what 123: code parsed from an incoming SMS
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built while the activity is constructed, so its messages run on the
            // main thread and may touch views directly.
            switch (msg.what) {
                case 2:
                    // With TIME = 60, the first tick shows "(60)" and leaves 59. Later ticks show
                    // 59 down to 1, a second apart. The tick that finds 0 re-enables the button,
                    // so the button is disabled for about 60 seconds.
                    if (TIME <= 0) {
                        getAuth.setEnabled(true);
                        getAuth.setText("重新获取");
                        TIME = 0;
                        // Removes any other pending tick, so a second chain started by a repeated
                        // code request stops here as well.
                        handler.removeMessages(2);
                    } else {
                        getAuth.setEnabled(false);
                        getAuth.setText("重新发送" + "(" + TIME + ")");
                        TIME--;
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 123:
                    // The key "messagecode" matches the one the SMS receiver puts in the Bundle.
                    String messagecode = msg.getData().getString("messagecode");
                    mAuth_code.setText(messagecode);
                    // Moves the cursor to the end of the filled-in code.
                    mAuth_code.setSelection(mAuth_code.getText().toString().length());
                    break;
            }
        }
    };

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // SMS_RECEIVED carries its message as an array of PDU byte arrays under "pdus". A
            // message split into several parts yields several entries, each parsed on its own.
            Object[] pdus = (Object[]) bundle.get("pdus");
            for (Object pdu : pdus) {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                String messageBody = message.getMessageBody();
                MLog.e("短信内容》》");
                // Only messages with a non-empty sender address are parsed. A message from which
                // parseCodeFromSMS returns an empty result is ignored.
                if (!TextUtils.isEmpty(message.getOriginatingAddress())) {
                    String code = LecoUtil.parseCodeFromSMS(messageBody);
                    if (!TextUtils.isEmpty(code)) {
                        // The code is handed over as a what = 123 Message, so the field update
                        // happens in the Handler's case 123.
                        Message imsg = new Message();
                        imsg.what = 123;
                        Bundle data = new Bundle();
                        data.putString("messagecode", code);
                        imsg.setData(data);
                        handler.sendMessage(imsg);
                    }
                }
            }
        }
    };

    /**
     * This screen has no reaction to user-info updates.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }
}
