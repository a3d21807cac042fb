/*
 * Registration step for choosing one of several matched organizations: a TOrg list from the "org"
 * extra fills a single-select RecyclerView, a tap marks that row and stores its org, and submit
 * sends the register request only once an org is chosen. The request, its handling of 200, 400 and
 * other codes, and the forward to RelateOtherActivity follow the same steps as Relate2Activity,
 * with an extra log line on error.
 */
package com.talnemex.zhengwuapp.user.ui.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TOrg;
import com.talnemex.zhengwuapp.user.ui.register.adapter.OrgSingleSelectAdapter;
import com.talnemex.zhengwuapp.user.utils.DisplayUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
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

public class RelateActivity extends BaseActivity {


    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private OrgSingleSelectAdapter mAdapter;
    /**
     * Starts empty so initUI can call size and addItems when no intent is present; a present
     * intent replaces it with the "org" extra.
     */
    private List<TOrg> mTOrgs = new ArrayList<>();
    private String phone, account, password, smsCode;
    /**
     * Null until a row is tapped; submit refuses to register while it is null.
     */
    private TOrg mTOrg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            account = intent.getStringExtra("account");
            password = intent.getStringExtra("password");
            smsCode = intent.getStringExtra("smsCode");
            // Unchecked cast: the extra is expected to be a serializable List of TOrg.
            mTOrgs = (List<TOrg>) intent.getSerializableExtra("org");
        }
        // Layout before bind, bind before initUI, since initUI configures the bound title and
        // RecyclerView.
        setContentView(R.layout.relate_1_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        // Also recorded with APP as a flow step; register's success path later calls APP's
        // finishStep.
        APP.getInstance().addActivityStep(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText("关联单位");

        // The adapter receives every matched org before it is attached to the RecyclerView below.
        mAdapter = new OrgSingleSelectAdapter(getBaseContext());
        mAdapter.addItems(mTOrgs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Row divider; its third argument is 1 dp converted to pixels for the screen density.
        DividerItemDecoration divider = new DividerItemDecoration(getBaseContext(), 1, DisplayUtil.dp2px(getBaseContext(), 1.0f), R.color.item_decoration);
        mRecyclerView.addItemDecoration(divider);
        // With more than five orgs, say 6, the list height is fixed at 200 dp so it scrolls inside
        // that box; with five or fewer the layout's own height is kept. The new params are
        // LinearLayout ones, so the list's parent is expected to be a LinearLayout.
        if (mTOrgs.size() > 5) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getBaseContext(), 200.0f));
            mRecyclerView.setLayoutParams(layoutParams);
        }
        mRecyclerView.setAdapter(mAdapter);
        // A tap moves the adapter's single selection and reads the org at the same position, so
        // the highlighted row and mTOrg stay in step.
        mAdapter.setItemClickListener((view, postion) -> {
            mAdapter.setCurrentSelect(postion);
            mTOrg = mAdapter.getItemData(postion);
        });
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.relate_others)
    void relateOther() {
        Intent intent = new Intent(getBaseContext(), RelateOtherActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("smsCode", smsCode);
        startActivity(intent);
    }


    @OnClick(R.id.submit)
    void submit() {
        // Selection is checked before the network, so with no org chosen the selection prompt
        // shows even when offline.
        if (mTOrg != null) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                register(phone, "", account, password, smsCode, mTOrg);
            } else {
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }
        } else {
            LecoUtil.showToast(getBaseContext(), "请选择关联单位");
        }
    }

    /**
     * Same body as in Relate2Activity: phone, empty name, account, lowercased MD5 password,
     * smsCode and the chosen org's orgClassNo, orgId and orgName; a JSONException is only logged
     * and the request still goes out.
     */
    private void register(String phone, String name, String account, String password, String smsCode, TOrg org) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("phone", phone);
            jsonParam.put("name", name);
            jsonParam.put("account", account);
            jsonParam.put("password", LecoUtil.md5(password).toLowerCase());
            jsonParam.put("smsCode", smsCode);
            jsonParam.put("orgClassNo", org.getOrgClassNo());
            jsonParam.put("orgId", org.getOrgId());
            jsonParam.put("orgName", org.getOrgName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonParam.toString());
        // Kept in mSubscription; the call runs on Schedulers.io and the observer on the main
        // thread, where toasts are shown.
        mSubscription = Network.getApiServiceNoGson().register(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only transport or conversion failures reach here; HTTP error codes come
                        // through onNext as a Response.
                        MLog.e("register  onError");
                        LecoUtil.showToast(getBaseContext(), "注册失败");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            MobclickAgent.onEvent(getBaseContext(), "register");
                            LecoUtil.showToast(getBaseContext(), "注册成功");
                            // Logs in with the plain password; the callback ignores its arguments,
                            // so finishStep runs whatever the login result.
                            UserCache.getInstance(getBaseContext()).login(account, password, (msg, success, type) -> {
                                APP.getInstance().finishStep();
                            });
                        } else if (resultJson.code() == 400) {
                            try {
                                // A 400 body is parsed as JSON and its msg shown if present;
                                // without msg, or on read or parse errors, the user sees nothing.
                                String result = resultJson.errorBody().string();
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("msg")) {
                                    String msg = jsonObject.getString("msg");
                                    LecoUtil.showToast(getBaseContext(), msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other code, including other 2xx values such as 201, gets the
                            // generic failure toast.
                            LecoUtil.showToast(getBaseContext(), "注册失败");
                        }
                    }
                });
    }


}
