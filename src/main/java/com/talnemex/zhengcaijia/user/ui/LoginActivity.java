/*
 * This screen logs a user in with a phone number and password, which are cached so the form is
 * prefilled next time. login() sends them through the user cache and routes on the returned code.
 * It may finish with RESULT_OK, ask for a name (showNick, then modifyUserInfo, then login again),
 * list the user's organizations (availableOrgs, then OrgDialog, then refreshToken, which routes
 * the same codes), or open the phone-binding screen. The alertDialog field is the shared login
 * spinner, orgDialogRequests keeps repeated organization replies from stacking dialogs, and
 * mSubscription holds only the most recent network call.
 */
package com.talnemex.zhengcaijia.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.android.pushservice.PushManager;
import com.flyco.dialog.widget.base.BaseDialog;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.ACache;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.ROrg;
import com.talnemex.zhengcaijia.user.ui.my.activitys.ModifyBindPhoneActivity;
import com.talnemex.zhengcaijia.user.ui.register.activity.RegisterStep1Activity;
import com.talnemex.zhengcaijia.user.ui.register.adapter.OrgSelectAdapter;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.utils.Utils;
import com.talnemex.zhengcaijia.user.views.MsgDialog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends UserInfoBasedActvity{

    /**
     * These views are null until ButterKnife.bind in onCreate, which must run after setContentView
     * so the ids resolve in the inflated layout.
     */
    @BindView(R.id.back)
    ImageView mBack;

    @BindView(R.id.user)
    EditText mUser;

    @BindView(R.id.pwd)
    EditText mPwd;

    /**
     * Built on the first login() and reused on every later attempt, including the re-login after a
     * name change; onBackPressed dismisses it.
     */
    AlertDialog alertDialog;
    /**
     * Counts organization-list replies since the dialog was last dismissed, and only a reply at
     * count 0 shows a dialog. For example, two replies before dismissal: the first shows the
     * dialog and sets it to 1, the second only raises it to 2, and dismissal resets it to 0.
     */
    private int orgDialogRequests = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.login_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        if(success){
            finish();
        }
    }

    private void initUI() {
        StatusBarUtil.setTranslucentForImageView(this,null);
        // These are the values login() stored on the previous attempt; a null or empty value
        // leaves the field blank.
        String lastPhone = ACache.get(getBaseContext()).getAsString("phone");
        String lastPass = ACache.get(getBaseContext()).getAsString("password");
        if(!TextUtils.isEmpty(lastPhone)){
            mUser.setText(lastPhone);
        }
        if(!TextUtils.isEmpty(lastPass)){
            mPwd.setText(lastPass);
        }
    }

    @Override
    public void onBackPressed() {
        // While the spinner is up, Back dismisses it and calls unsubscribe() instead of closing
        // the screen.
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
            unsubscribe();
        }else{
            super.onBackPressed();
        }
    }

    @OnClick(R.id.back)
    void back(){
        finish();
    }

    @OnClick(R.id.next)
    void submit(){

        // check() shows its own toast on failure, so nothing more is needed here; both fields are
        // sent trimmed.
        if(check()){
            if(LecoUtil.isNetworkAvailable(getBaseContext())){
                login(mUser.getText().toString().trim(),mPwd.getText().toString().trim());
            }else{
                LecoUtil.showToast(getBaseContext(),"请检查网络配置");
            }
        }
    }

    @OnClick(R.id.register)
    void register(){
        startActivity(new Intent(getBaseContext(), RegisterStep1Activity.class));
    }

    /**
     * Returns false at the first field that is empty after trimming, so a field of only spaces
     * counts as empty.
     */
    private boolean check(){
        if(TextUtils.isEmpty(mUser.getText().toString().trim())){
            LecoUtil.showToast(getBaseContext(),"请输入用户名");
            return false;
        }
        if(TextUtils.isEmpty(mPwd.getText().toString().trim())){
            LecoUtil.showToast(getBaseContext(),"请输入密码");
            return false;
        }
        return true;
    }

    private void login(String user,String pwd){
        // The credentials are stored before the request, so modifyUserInfo can log in again with
        // the same values and initUI can prefill them.
        ACache.get(getBaseContext()).put("phone",user);
        ACache.get(getBaseContext()).put("password",pwd);
        if(alertDialog == null){
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        // The spinner layout is set after show(), and the findViewById below relies on that layout
        // being in place.
        alertDialog.setContentView(R.layout.progress_layout);

        TextView hint_content = alertDialog.findViewById(R.id.hint_content);
        hint_content.setText("登录中...");
        // The callback branches first on success, then on code. Every branch ends by dismissing
        // the spinner.
        mUserCache.login(user, pwd, (code, msg, success,type) -> {
            MLog.e("登录成功 code="+code+",msg="+msg+",success="+success+",type="+type);
            if(success){
                if(code == 200){//登录成功
                    // On code 200 the push service is started with the manifest's api_key meta
                    // value, user info is requested with the session, and the screen closes with
                    // RESULT_OK.
                    PushManager.startWork(this, 0,
                            Utils.getMetaValue(this, "api_key"));
                    //获取用户信息
                    mUserCache.getUserInfo(mUserCache.getmUserSession());
                    setResult(Activity.RESULT_OK);
                    finish();
                }else if(code == 20011){
                    // Code 20011 asks for a name; submitting it saves the name and then calls
                    // login() again.
                    showNick();
                }else if(code == 20012){
                    // Code 20012 fetches the organization list, which is shown in an OrgDialog.
                    availableOrgs(mUserCache.getmUserSession());
                }else if(code == 20013){
                    Intent bindIntent = new Intent(getBaseContext(), ModifyBindPhoneActivity.class);
                    bindIntent.putExtra("hasphone",0);
                    // Opens phone binding with hasphone=0 under request code 111; failure code
                    // 20025 below does the same.
                    startActivityForResult(bindIntent,111);
                }else{
                    mUserCache.getUserInfo(mUserCache.getmUserSession());
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }else{
                MLog.e("登录zs====="+msg+",code="+code);
                // These three failure codes show the server message in a MsgDialog instead of a
                // toast.
                if(code == 20031 || code == 20051 || code == 407){
                    MsgDialog msgDialog = new MsgDialog(this);
                    msgDialog.setMsg(msg);
                    msgDialog.show();
                }else if(code == 20025){
                    Intent bindIntent = new Intent(getBaseContext(), ModifyBindPhoneActivity.class);
                    bindIntent.putExtra("hasphone",0);
                    startActivityForResult(bindIntent,111);
                }else{
                    // String concatenation turns a null msg into the text "null".
                    LecoUtil.showToast(getBaseContext(),""+msg);
                }
            }

            // This runs after finish() or a new screen starts as well, so the spinner is never
            // left showing.
            alertDialog.dismiss();
        });
    }

    /**
     * Builds the name-entry dialog by hand from modify_nick_dialog. Submit closes it and posts the
     * name with an empty avatar and the cached phone.
     */
    private void showNick(){
        RoundLinearLayout rl_content = (RoundLinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.modify_nick_dialog,null);
        EditText mNick = rl_content.findViewById(R.id.nick);
        RoundTextView mSubmit = rl_content.findViewById(R.id.submit);
        RoundTextView mCancel = rl_content.findViewById(R.id.cancel);
        // Places the cursor after any text the layout already holds.
        mNick.setSelection(mNick.getText().toString().length());

        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(rl_content);
        // The content view is attached after the dialog was built, so these flags are cleared to
        // let the EditText take focus and raise the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mSubmit.setOnClickListener(view -> {
            // The name is not trimmed here, so a name of only spaces passes.
            if(TextUtils.isEmpty(mNick.getText().toString())){
                LecoUtil.showToast(getBaseContext(),"请输入姓名");
                return;
            }

            // The dialog closes before the network check, so it closes even when offline, and the
            // name is then lost.
            dialog.dismiss();
            if(LecoUtil.isNetworkAvailable(getBaseContext())){
                String lastPhone = ACache.get(getBaseContext()).getAsString("phone");
                modifyUserInfo("",mNick.getText().toString(),lastPhone);
            }else{
                LecoUtil.showToast(getBaseContext(),"请连接网络");
            }
        });

        // Hides the keyboard however the dialog closes, whether by Cancel, Submit or Back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LecoUtil.hideInput(getBaseContext(),mNick);
            }
        });

    }

    //获取可用登陆单位
    private void availableOrgs(String userSession){
        // The request runs on the IO scheduler and results arrive on the main thread. It replaces
        // any earlier mSubscription.
        mSubscription = Network.getApiServiceNoGson().availableOrgs(userSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or conversion error gives the same network toast, and the
                        // counter is left unchanged.
                        LecoUtil.showToast(getBaseContext(),"请检查网络配置");
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if(response.code() == 200){
                            try {
                                Type type = new TypeToken<List<ROrg>>(){}.getType();
                                // The body is converted to a string with +"" and parsed as a JSON
                                // list of ROrg. A parse failure is only printed, with no message
                                // for the user.
                                List<ROrg> lists = GsonUtil.getGson().fromJson(response.body()+"",type);
                                if(lists != null && lists.size() > 0){
                                    // Only the first reply since the last dismissal creates a
                                    // dialog, and the counter rises on each non-empty reply.
                                    if(orgDialogRequests == 0){
                                        OrgDialog orgDialog = new OrgDialog(LoginActivity.this,lists);
                                        orgDialog.show();
                                        orgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                orgDialogRequests = 0;
                                            }
                                        });
                                    }
                                    orgDialogRequests ++;
                                }else{
                                    LecoUtil.showToast(getBaseContext(),"没有有效登录单位");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(response.code() == 400){
                            try {
                                // A 400 reply shows the msg field of the error JSON when it has
                                // one. Any status other than 200 or 400 gives no feedback.
                                String body = response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(body);
                                if(jsonObject.has("msg")){
                                    LecoUtil.showToast(getBaseContext(),jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void modifyUserInfo(String avatar, String nick,String phone){
        // This spinner is local and separate from the alertDialog field, so the dismiss calls
        // below and onBackPressed act on different dialogs.
        final AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);

        // Produces a body such as {"avatar":"","name":"Li","phone":"13800000000"}. A put that
        // fails is only printed, and the remaining keys are still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("avatar",avatar);
            jsonObject.put("name",nick);
            jsonObject.put("phone",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        // This overwrites mSubscription, so an earlier call stored there can no longer be reached
        // through it.
        mSubscription = Network.getApiServiceNoGson().modifyUserInfo(mUserCache.getUserSession(),requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(alertDialog != null){
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if(alertDialog != null){
                            alertDialog.dismiss();
                        }
                        // After a successful update, login() runs again with the cached
                        // credentials. Any other status only closes the spinner.
                        if(response.code() == 200){
                            String lastPhone = ACache.get(getBaseContext()).getAsString("phone");
                            String lastPass = ACache.get(getBaseContext()).getAsString("password");
                            login(lastPhone,lastPass);
                        }
                    }
                });
    }

    /**
     * Lists the organizations from availableOrgs. Tapping one calls refreshToken with its id and
     * the current session, then closes the dialog.
     */
    class OrgDialog extends BaseDialog<OrgDialog>{
        @BindView(R.id.recyclerview)
        RecyclerView mRecyclerView;
        @BindView(R.id.cancel)
        RoundTextView mCancel;
        private Context mContext;
        private List<ROrg> list;

        @Override
        public View onCreateView() {
            // The dialog takes 70% of the screen width.
            widthScale(0.7f);
            final View inflate = View.inflate(mContext, R.layout.select_org_layout, null);
            ButterKnife.bind(this,inflate);
            // Vertical scrolling is turned off, so the user cannot scroll the list inside the
            // dialog.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Adds vertical dividers using the spacing value 30 and the white color resource.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 30, R.color.white);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(dividerItemDecoration);
            return inflate;
        }

        @Override
        public void setUiBeforShow() {
            // The adapter is filled from the list given to the constructor, and positions from the
            // click listener index into it.
            OrgSelectAdapter mAdapter = new OrgSelectAdapter(mContext);
            mAdapter.addItems(list);
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setItemClickListener((view, position) -> {
                ROrg rOrg = mAdapter.getItemData(position);
                // The reply is routed like login()'s, except that neither the 200 branch nor the
                // fallback success branch requests user info.
                mUserCache.refreshToken(rOrg.getId(), "1",mUserCache.getmUserSession(), (code, msg, success,type) -> {
                    if(success){
                        if(code == 200){//登录成功
                            PushManager.startWork(LoginActivity.this, 0,
                                    Utils.getMetaValue(LoginActivity.this, "api_key"));
                            setResult(Activity.RESULT_OK);
                            finish();
                        }else if(code == 20011){
                            showNick();
                        }else if(code == 20012){
                            availableOrgs(mUserCache.getmUserSession());
                        }else if(code == 20013){
                            Intent bindIntent = new Intent(getBaseContext(), ModifyBindPhoneActivity.class);
                            bindIntent.putExtra("hasphone",0);
                            startActivityForResult(bindIntent,111);
                        }else{
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }else{
                        if(code == 20031 || code == 20051 || code == 407){
                            MsgDialog msgDialog = new MsgDialog(LoginActivity.this);
                            msgDialog.setMsg(msg);
                            msgDialog.show();
                        }else if(code == 20025){
                            Intent bindIntent = new Intent(getBaseContext(), ModifyBindPhoneActivity.class);
                            bindIntent.putExtra("hasphone",0);
                            startActivityForResult(bindIntent,111);
                        }else{
                            LecoUtil.showToast(getBaseContext(),""+msg);
                        }
                    }
                });
                // The dialog closes at once without waiting for the reply. Its dismissal resets
                // orgDialogRequests, so a 20012 reply can open a new dialog.
                dismiss();
            });

            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        /**
         * The stored context and list are used only later, in onCreateView and setUiBeforShow.
         */
        public OrgDialog(Context context,List<ROrg> lists) {
            super(context);
            mContext = context;
            list = lists;
        }
    }
}
