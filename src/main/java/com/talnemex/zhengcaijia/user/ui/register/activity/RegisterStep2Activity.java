/*
 * Second registration step: shows the phone number passed as the "phone" extra and runs a
 * 60-second resend countdown on the get_auth button. It fills the code in from incoming SMS and
 * submits phone plus code for checking. One main-thread Handler drives both jobs: message 2 is a
 * countdown tick that re-posts itself every second, and message 123 carries a code found by the
 * SMS receiver. A successful resend restarts the countdown at 60. A 200 reply whose body reads
 * true opens RegisterStep3Activity with phone and smsCode.
 */
package com.talnemex.zhengcaijia.user.ui.register.activity;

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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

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
 * 注册-第二步，获取验证码之后,填写验证码
 * */
public class RegisterStep2Activity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.msg_tip)
    TextView msg_tip;
    @BindView(R.id.auth_code)
    EditText mAuth_code;
    @BindView(R.id.get_auth)
    TextView getAuth;
    private String phone;
    /**
     * Seconds left before resending is allowed; each tick lowers it by one, and a successful
     * resend sets it back to 60.
     */
    private int TIME = 60;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            phone = intent.getStringExtra("phone");
        }
        setContentView(R.layout.verify_phone_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("手机验证");
        String msg = "我们已给您的手机号码 <font color=\"#FD4F3E\">"+phone+" </font>发送了一条验证短信";
        msg_tip.setText(Html.fromHtml(msg));
        // Starts the countdown at once, because step 1 has just requested a code for this number.
        handler.sendEmptyMessage(2);
    }

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The "pdus" extra holds the raw protocol data units, one per received message part,
            // each decoded below.
            Object[] objectArray = (Object[]) bundle.get("pdus");//pdus：protocol data unit
            for (Object item : objectArray){
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) item);
                String content = smsMessage.getMessageBody();//短信内容
                // Only messages with a non-empty sender are parsed. If LecoUtil.parseCodeFromSMS
                // returns an empty code, nothing is posted.
                if(!TextUtils.isEmpty(smsMessage.getOriginatingAddress())){
                    String code = LecoUtil.parseCodeFromSMS(content);
                    if(!TextUtils.isEmpty(code)){
                        // The code travels in the message data under "messagecode", the same key
                        // that case 123 reads back.
                        Message message = new Message();
                        message.what = 123;
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("messagecode",code);
                        message.setData(bundle1);
                        handler.sendMessage(message);
                    }
                }
            }
        }
    };

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the activity, the
     * main thread, and may touch views.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 2://倒计时
                    // Trace from TIME = 60: the button shows 重新发送(60), then (59) and so on each
                    // second. After it shows (1), TIME is 0, so the next tick enables the button
                    // and shows 重新获取.
                    if(TIME <= 0){
                        getAuth.setEnabled(true);
                        getAuth.setText("重新获取");
                        TIME = 0;
                        // Drops any other pending tick so the countdown stays stopped.
                        handler.removeMessages(2);
                    }else{
                        getAuth.setEnabled(false);
                        getAuth.setText("重新发送"+"("+TIME+")");
                        TIME--;
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 123://当收到短信的时候给EditText显示
                    String messagecode = msg.getData().getString("messagecode");
                    mAuth_code.setText(messagecode);
                    // Moves the cursor to the end of the filled-in code.
                    mAuth_code.setSelection(mAuth_code.getText().toString().length());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The highest priority lets this receiver run before lower-priority receivers of the
        // ordered SMS broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(smsReceiver != null){
            unregisterReceiver(smsReceiver);
        }
        // Stops the countdown so no tick reaches the views after the activity is destroyed.
        handler.removeMessages(2);
    }

    @OnClick(R.id.back)
    void back(){
        finish();
    }

    @OnClick(R.id.get_auth)
    void getAuth(){
        // The countdown is not restarted here; it restarts only when the server answers the resend
        // with 200.
        if(LecoUtil.isNetworkAvailable(getBaseContext())){
            sendVerifyCode(phone);
        }else{
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
        }
    }

    @OnClick(R.id.next_step)
    void next(){
        if(!TextUtils.isEmpty(mAuth_code.getText().toString().trim())){
            if(LecoUtil.isNetworkAvailable(getBaseContext())){
                codeVerifying(phone, mAuth_code.getText().toString().trim());
            }else{
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }
        }else{
            LecoUtil.showToast(getBaseContext(), "请输入验证码");
        }
    }

    /**
     * 获取短信验证码
     * */
    private void sendVerifyCode(String phoneNumber) {
        JSONObject jsParam = new JSONObject();
        try {
            jsParam.put("phone", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same JSON body shape as step 1: {"phone":"<number>"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsParam.toString());
        mSubscription = Network.getApiService()
                .sendVerifyCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Failures are silent; the button keeps whatever state the countdown left it
                    // in.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if(resultJson.code() == 200){
                            TIME = 60;
                            handler.sendEmptyMessage(2);//获取到验证码再执行60s倒计时
                        }
                    }
                });
    }

    /**
     * 提交短信验证码，并判断与手机接收到的短信验证码（短信验证码错误），一样是第三步进行操作
     * */
    private void codeVerifying(String phone, String smsCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("phone", phone);
        body.put("smsCode", smsCode);
        // Sent through the API variant without Gson, as a map body; the reply body is read below
        // as plain text.
        mSubscription = Network.getApiServiceNoGson()
                .codeVerifying(body)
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
                            // Boolean.parseBoolean is true only for the text "true" in any letter
                            // case, so "TRUE" passes, while "false", other text or "null" count as
                            // a wrong code.
                            boolean isRight = Boolean.parseBoolean(resultJson.body().toString());
                            MLog.e("jjjjjjj b = " + isRight + "  resultJson.body().toString() = "
                                    + resultJson.body().toString());
                            if(isRight){
                                Intent intent = new Intent(getBaseContext(), RegisterStep3Activity.class);
                                intent.putExtra("phone", phone);
                                // The code is reread from the field, so it is whatever the box
                                // holds when the reply arrives.
                                intent.putExtra("smsCode", mAuth_code.getText().toString().trim());
                                startActivity(intent);
                            }else{
                                LecoUtil.showToast(getBaseContext(), "你输入的验证码错误！");
                            }
                        } else {
                            LecoUtil.showToast(getBaseContext(), "校验短信验证码失败");
                        }
                    }
                });
    }
}
