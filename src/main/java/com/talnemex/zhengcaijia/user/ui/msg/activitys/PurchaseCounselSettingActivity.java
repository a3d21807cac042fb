/*
 * Shows and edits a logged-in user's message-notification settings: five on/off switches and ten
 * selectable catalog tags. On create, and again after a successful user-info update,
 * msgConf(session) fetches the setting. initSetting then copies it into mTogg and catalogSelect,
 * sets the switches without firing their listeners and rebuilds the tag adapter. Each switch
 * change or tag selection updates those arrays and calls modifySetting, which posts all fifteen
 * flags as one JSON body through msgConf(session, json). Posting is blocked until a load has
 * filled the arrays, and each request replaces mSubscription, so that field refers only to the
 * latest call.
 */
package com.talnemex.zhengcaijia.user.ui.msg.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.talnemex.zhengcaijia.user.model.TMsgSetting;
import com.talnemex.zhengcaijia.user.ui.msg.adapter.CatalogTagAdapter;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.flow.FlowTagLayout;
import com.talnemex.zhengcaijia.user.views.flow.TagInfo;
import com.zcw.togglebutton.ToggleButton;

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

public class PurchaseCounselSettingActivity extends UserInfoBasedActvity {
    @BindView(R.id.tags) FlowTagLayout mTagLayout;
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.togglebtn1) ToggleButton mToggleButton1;
    @BindView(R.id.togglebtn2) ToggleButton mToggleButton2;
    @BindView(R.id.togglebtn3) ToggleButton mToggleButton3;
    @BindView(R.id.togglebtn4) ToggleButton mToggleButton4;
    @BindView(R.id.togglebtn5) ToggleButton mToggleButton5;

    private CatalogTagAdapter mTagAdapter;
    private List<TagInfo> mTagInfos = new ArrayList<>();
    /**
     * mTogg[i] mirrors togglebtn(i+1), and its order matches the my_question_new_answer …
     * follow_catalog_new_question keys written in modifySetting.
     */
    private boolean[] mTogg = new boolean[5];
    /**
     * Labels for the ten tags: position i pairs with catalogSelect[i] and the i-th
     * follow_catalog_* key. For example, index 8 is the air-conditioner tag, sent as
     * follow_catalog_ac.
     */
    private String[] tabNames = {"笔记本", "台式机", "打印机", "扫描仪", "投影仪", "一体机", "传真机", "碎纸机", "空调", "综合"};
    /**
     * One flag per tab name, written only by initSetting and the tag listener.
     */
    private boolean[] catalogSelect = new boolean[10];
    /** True once the server setting has been loaded into the local arrays. */
    private boolean mSettingLoaded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initUI, which reads the login state and session from it.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.purchase_counsel_setting_layout);
        // Binding comes after setContentView because the view lookups need the inflated layout,
        // and initUI then uses the bound views.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        if (success) {
            if (mUserCache.isLogined()) {
                msgConf(mUserCache.getUserSession());
            }
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("采购咨询设置");

        // When logged out nothing is fetched, so mSettingLoaded stays false and the listeners
        // below post nothing.
        if (mUserCache.isLogined()) {
            msgConf(mUserCache.getUserSession());
        }
            
        // Each switch writes its own mTogg slot and then posts the whole setting. Turning switch 3
        // off sends follow_unit_new_answer false together with the other fourteen current values.
        mToggleButton1.setOnToggleChanged((isOn) -> {
            mTogg[0] = isOn;
            modifySetting(mUserCache.getUserSession());
        });
        mToggleButton2.setOnToggleChanged((isOn) -> {
            mTogg[1] = isOn;
            modifySetting(mUserCache.getUserSession());
        });
        mToggleButton3.setOnToggleChanged((isOn) -> {
            mTogg[2] = isOn;
            modifySetting(mUserCache.getUserSession());
        });
        mToggleButton4.setOnToggleChanged((isOn) -> {
            mTogg[3] = isOn;
            modifySetting(mUserCache.getUserSession());
        });
        mToggleButton5.setOnToggleChanged((isOn) -> {
            mTogg[4] = isOn;
            modifySetting(mUserCache.getUserSession());
        });
        
        // The layout reports every checked position; catalogSelect and the adapter items are set
        // from that list, so the tapped tag is the one that changes.
        mTagLayout.setOnTagSelectListener((view, position) -> {
            // Example: if the layout reports positions [0, 8], catalogSelect becomes true at 0 and
            // 8 and false elsewhere. The next post then has only follow_catalog_notebook and
            // follow_catalog_ac true among the catalog keys.
            for (int i = 0; i < catalogSelect.length; i++) {
                catalogSelect[i] = position.contains(i);
                mTagAdapter.getItem(i).setChecked(catalogSelect[i]);
            }
            mTagAdapter.notifyDataSetChanged();
            if (mUserCache.isLogined()) {
                modifySetting(mUserCache.getUserSession());
            }
        });
    }

    /**
     * 提交当前的标签和开关设置
     */
    private void modifySetting(String user_session) {
        // Before the first load both arrays hold Java's default false, so a post at that point
        // would send every flag as off.
        if (!mSettingLoaded) {
            return;
        }
        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("follow_catalog_notebook", catalogSelect[0]);
            paramsObject.put("follow_catalog_pc", catalogSelect[1]);
            paramsObject.put("follow_catalog_printer", catalogSelect[2]);
            paramsObject.put("follow_catalog_scanner", catalogSelect[3]);
            paramsObject.put("follow_catalog_projector", catalogSelect[4]);
            paramsObject.put("follow_catalog_mfp", catalogSelect[5]);
            paramsObject.put("follow_catalog_fax", catalogSelect[6]);
            paramsObject.put("follow_catalog_shredder", catalogSelect[7]);
            paramsObject.put("follow_catalog_ac", catalogSelect[8]);
            paramsObject.put("follow_catalog_other", catalogSelect[9]);
            paramsObject.put("my_question_new_answer", mTogg[0]);
            paramsObject.put("follow_unit_new_question", mTogg[1]);
            paramsObject.put("follow_unit_new_answer", mTogg[2]);
            paramsObject.put("follow_question_new_answer", mTogg[3]);
            paramsObject.put("follow_catalog_new_question", mTogg[4]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The overload taking a JSON string is the write path; the one-argument msgConf is the
        // read path.
        msgConf(user_session, paramsObject.toString());
    }

    /**
     * 用服务器返回的配置初始化开关和标签
     */
    private void initSetting(TMsgSetting msgSetting) {
        // setToggleOn/Off only show the state; toggleOn/Off would call the listeners, which send it.
        if (msgSetting.isMy_question_new_answer()) {
            mToggleButton1.setToggleOn();
        } else {
            mToggleButton1.setToggleOff();
        }
        if (msgSetting.isFollow_unit_new_question()) {
            mToggleButton2.setToggleOn();
        } else {
            mToggleButton2.setToggleOff();
        }
        if (msgSetting.isFollow_unit_new_answer()) {
            mToggleButton3.setToggleOn();
        } else {
            mToggleButton3.setToggleOff();
        }
        if (msgSetting.isFollow_question_new_answer()) {
            mToggleButton4.setToggleOn();
        } else {
            mToggleButton4.setToggleOff();
        }
        if (msgSetting.isFollow_catalog_new_question()) {
            mToggleButton5.setToggleOn();
        } else {
            mToggleButton5.setToggleOff();
        }
        // The arrays are filled from the model directly, because setToggleOn/Off do not reach the
        // listeners that would otherwise write mTogg.
        mTogg[0] = msgSetting.isMy_question_new_answer();
        mTogg[1] = msgSetting.isFollow_unit_new_question();
        mTogg[2] = msgSetting.isFollow_unit_new_answer();
        mTogg[3] = msgSetting.isFollow_question_new_answer();
        mTogg[4] = msgSetting.isFollow_catalog_new_question();
        catalogSelect[0] = msgSetting.isFollow_catalog_notebook();
        catalogSelect[1] = msgSetting.isFollow_catalog_pc();
        catalogSelect[2] = msgSetting.isFollow_catalog_printer();
        catalogSelect[3] = msgSetting.isFollow_catalog_scanner();
        catalogSelect[4] = msgSetting.isFollow_catalog_projector();
        catalogSelect[5] = msgSetting.isFollow_catalog_mfp();
        catalogSelect[6] = msgSetting.isFollow_catalog_fax();
        catalogSelect[7] = msgSetting.isFollow_catalog_shredder();
        catalogSelect[8] = msgSetting.isFollow_catalog_ac();
        catalogSelect[9] = msgSetting.isFollow_catalog_other();
        // Set before the adapter is built; from here on, tag and switch changes are posted.
        mSettingLoaded = true;

        // Cleared first so that a repeat load, such as one after onUserInfoUpdated, does not
        // append a second set of ten tags.
        mTagInfos.clear();
        for (int i = 0; i < catalogSelect.length; i++) {
            TagInfo tagInfo = new TagInfo(catalogSelect[i], tabNames[i]);
            mTagInfos.add(tagInfo);
        }
        mTagLayout.setTagCheckedMode(2);
        // A fresh adapter is built on every load. The tag listener's getItem(i) calls rely on it
        // holding exactly ten items in catalogSelect order.
        mTagAdapter = new CatalogTagAdapter(getBaseContext(), mTagInfos);
        mTagLayout.setAdapter(mTagAdapter);
        mTagAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    /**
     * 获取接收消息配置信息
     */
    private void msgConf(String user_session) {
        // The request runs on the IO scheduler and the reply is handled on the main thread, since
        // initSetting touches views.
        mSubscription = Network.getApiService().msgConf(user_session).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure of the request only shows a toast, and mSettingLoaded keeps its
                // previous value.
                LecoUtil.showToast(getBaseContext(), "加载失败");
            }

            @Override
            public void onNext(Response<Object> response) {
                int code = response.code();
                switch (code) {
                    case 200:
                        // The body arrives as a generic Object, so it is written back to JSON and
                        // read again to get a typed TMsgSetting.
                        TMsgSetting msgSetting = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(response.body()), TMsgSetting.class);
                        initSetting(msgSetting);
                        break;
                    // On 401 or 403 the token is refreshed; this call does not retry the load
                    // itself.
                    case 401:
                    case 403:
                        if (mUserCache != null) {
                            mUserCache.refreshToken(mUserCache.getmRefreshToken());
                        }
                        break;
                    case 404:
                        LecoUtil.showToast(getBaseContext(), "Not Found");
                        break;
                    case 500:
                        LecoUtil.showToast(getBaseContext(), "系统错误");
                        break;
                }
            }
        });
    }

    private void msgConf(String user_session, String json) {
        // The flags are sent as a UTF-8 JSON request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        // The reply does not change the switches or tags, which already show the state that was
        // sent.
        mSubscription = Network.getApiService().msgConf(user_session, requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Response<Object> response) {
                int code = response.code();
                switch (code) {
                    case 200:
                        break;
                    case 401:
                    case 403:
                        break;
                    case 404:
                        break;
                    case 500:
                        break;
                }
            }
        });
    }
}
