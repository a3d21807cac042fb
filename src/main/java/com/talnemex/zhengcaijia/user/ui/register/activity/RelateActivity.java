/*
 * Handles the case where several organisations matched. It lists them for single selection and
 * registers the account with the chosen one, or hands off to RelateOtherActivity. The list and
 * credentials come from RegisterStep3Activity's intent. Tapping a row stores the selected TOrg,
 * and submit refuses to run until a row has been chosen. Registration builds the same JSON body as
 * in Relate2Activity, with an md5-hashed password, and handles 200, 400 and other responses the
 * same way, logging in and finishing the steps on success.
 */
package com.talnemex.zhengcaijia.user.ui.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TOrg;
import com.talnemex.zhengcaijia.user.ui.register.adapter.OrgSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.utils.DisplayUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *  关联第一步
 */

public class RelateActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;

    /**
     * The empty list created here is replaced by the "org" extra in onCreate.
     */
    private List<TOrg> mTOrgs = new ArrayList<>();
    private OrgSingleSelectAdapter mAdapter;
    /**
     * Stays null until a row is tapped. submit checks it before registering.
     */
    private TOrg mTOrg;
    private String phone;
    private String smsCode;
    private String account;
    private String password;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent!=null){
            phone = intent.getStringExtra("phone");
            account = intent.getStringExtra("account");
            password = intent.getStringExtra("password");
            smsCode = intent.getStringExtra("smsCode");
            // This is an unchecked cast of the list RegisterStep3Activity put under "org".
            mTOrgs = (List<TOrg>) intent.getSerializableExtra("org");
        }
        setContentView(R.layout.relate_1_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_bg2),0);
        mTitle.setText("关联单位");
        // 0.加载adapter
        mAdapter = new OrgSingleSelectAdapter(this.getBaseContext());
        // Items are loaded into the adapter before the RecyclerView is configured and the adapter
        // attached.
        mAdapter.addItems(mTOrgs);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The fixed-size hint tells RecyclerView that item changes do not alter its own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A vertical divider one dp thick, converted to pixels, using the item_decoration colour.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.getBaseContext(), LinearLayoutManager.VERTICAL,
                DisplayUtil.dp2px(this.getBaseContext(), 1), R.color.item_decoration);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // More than five organisations cap the list at 200dp so it scrolls. For example, 6 entries
        // get the 200dp height, while 5 keep the layout's own height.
        if (mTOrgs.size()>5){
            // 超过5条
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getBaseContext(), 200));
            mRecyclerView.setLayoutParams(params);
        }

        mRecyclerView.setAdapter(mAdapter);

        // A tap marks the row in the adapter and keeps its TOrg. Tapping another row replaces
        // both.
        mAdapter.setItemClickListener(((v, position) -> {
            mAdapter.setCurrentSelect(position);
            mTOrg = mAdapter.getItemData(position);
        }));
    }

    @OnClick(R.id.back)
    void back(){
        finish();
    }

    @OnClick(R.id.relate_other)
    void relateOther(){
        Intent intent = new Intent(getBaseContext(),RelateOtherActivity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("account",account);
        intent.putExtra("password",password);
        intent.putExtra("smsCode",smsCode);
        startActivity(intent);
    }

    @OnClick(R.id.submit)
    void submit(){
        // Without a selection a toast asks for one. The network is checked only after a row is
        // chosen.
        if (mTOrg!=null){
            if (LecoUtil.isNetworkAvailable(getBaseContext())){
                // 注册
                register(phone, "", account, password,smsCode, mTOrg);
            }else {
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }
        }else {
            LecoUtil.showToast(getBaseContext(),"请选择关联单位");
        }
    }

    /**
     * 注册
     */
    private void register(String phone, String name, String account, String password, String smsCode, TOrg org) {
        // A put failure is printed and the partly filled body is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone",phone);
            jsonObject.put("name",name);
            jsonObject.put("account",account);
            // The md5 of the password is sent in lower case, but login at the end uses the plain
            // password.
            jsonObject.put("password",LecoUtil.md5(password).toLowerCase());
            jsonObject.put("smsCode",smsCode);
            jsonObject.put("orgClassNo",org.getOrgClassNo());
            jsonObject.put("orgId",org.getOrgId());
            jsonObject.put("orgName",org.getOrgName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        mSubscription = Network.getApiServiceNoGson().register(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Besides the toast, the failure is also logged through MLog.
                        MLog.e("register  onError");
                        LecoUtil.showToast(getBaseContext(), "注册失败");
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            MobclickAgent.onEvent(getBaseContext(), "register");//统计注册
                            LecoUtil.showToast(getBaseContext(), "注册成功");
                            // 登录
                            UserCache.getInstance(getBaseContext()).login(account, password, (code, message, flag, type)-> APP.getInstance().finishStep());
                        }else if (response.code()==400){
                            try {
                                // The error body is read once as a string, and its msg is shown
                                // only if it is JSON and contains that key.
                                String responseString = response.errorBody().string();
                                JSONObject obj = new JSONObject(responseString);
                                if (obj.has("msg")){
                                    LecoUtil.showToast(getBaseContext(), obj.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LecoUtil.showToast(getBaseContext(), "注册失败");
                        }
                    }
                });
    }
}
