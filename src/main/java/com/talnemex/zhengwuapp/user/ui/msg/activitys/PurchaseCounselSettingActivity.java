/*
 * Shows and edits the purchase-consultation notification settings: five on/off switches and ten
 * multi-select catalog tags. When the user is logged in, or user info refreshes successfully,
 * msgConf(token) fetches the setting, and on a 200 reply initSetting copies it into the switches,
 * mTogg and catalogSelect and rebuilds the tag list. Each later switch or tag change updates its
 * array slot, and modifySetting posts all fifteen flags as JSON through msgConf(token, body). A
 * failed save fetches the setting again, so the screen is reset from what the server returns.
 */
package com.talnemex.zhengwuapp.user.ui.msg.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.model.TMsgSetting;
import com.talnemex.zhengwuapp.user.ui.msg.adapter.CatalogTagAdapter;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.flow.FlowTagLayout;
import com.talnemex.zhengwuapp.user.views.flow.TagInfo;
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
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.tags)
    FlowTagLayout mTagLayout;

    private CatalogTagAdapter mTagAdapter;

    private List<TagInfo> mTagInfos = new ArrayList<>();
    @BindView(R.id.togglebtn1)
    ToggleButton mToggleButton1;
    @BindView(R.id.togglebtn2)
    ToggleButton mToggleButton2;
    @BindView(R.id.togglebtn3)
    ToggleButton mToggleButton3;
    @BindView(R.id.togglebtn4)
    ToggleButton mToggleButton4;
    @BindView(R.id.togglebtn5)
    ToggleButton mToggleButton5;

    /**
     * Switch states: index 0 my question new answer, 1 followed unit new question, 2 followed unit
     * new answer, 3 followed question new answer, 4 followed catalog new question; index i belongs
     * to mToggleButton(i+1).
     */
    private boolean mTogg[] = new boolean[5];
    /**
     * Tag labels; index i names catalogSelect[i] and the tag at position i, so both arrays must
     * keep the same order as the follow_catalog_ keys in modifySetting.
     */
    final private String tabNames[] = {"笔记本", "台式机", "打印机", "扫描仪", "投影仪", "一体机", "传真机", "碎纸机", "空调", "综合"};
    /**
     * Catalog follow flags, index 0 notebook through 9 other, in the same order as the JSON keys
     * and TMsgSetting getters.
     */
    private boolean catalogSelect[] = new boolean[10];
    /** True while initSetting applies server values, so switch listeners do not send them back. */
    private boolean mApplyingSetting;
    /** True once the server setting has been loaded into the local arrays. */
    private boolean mSettingLoaded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initUI, which checks login and reads the session token.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.purchase_counsel_setting_layout);
        // Binding has to happen before initUI, which uses the bound views.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int reason) {
        if (success && mUserCache.isLogined()) {
            msgConf(mUserCache.getUserSession());
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText("采购咨询设置");
        // When not logged in nothing is fetched, so mSettingLoaded stays false and every switch or
        // tag change stays local.
        if (mUserCache.isLogined()) {
            msgConf(mUserCache.getUserSession());
        }
        // Each listener records the new state first, then tries to save; modifySetting drops the
        // call while a load is being applied or before one has finished.
        mToggleButton1.setOnToggleChanged(on -> {
            mTogg[0] = on;
            modifySetting(mUserCache.getUserSession());
        });
        mToggleButton2.setOnToggleChanged(on -> {
            mTogg[1] = on;
            modifySetting(mUserCache.getUserSession());
        });
        mToggleButton3.setOnToggleChanged(on -> {
            mTogg[2] = on;
            modifySetting(mUserCache.getUserSession());
        });
        mToggleButton4.setOnToggleChanged(on -> {
            mTogg[3] = on;
            modifySetting(mUserCache.getUserSession());
        });
        mToggleButton5.setOnToggleChanged(on -> {
            mTogg[4] = on;
            modifySetting(mUserCache.getUserSession());
        });

        // An empty selection does nothing; otherwise only the first index is used and that tag's
        // flag is flipped, e.g. catalogSelect[3] false becomes true, then the adapter item is set
        // to match and redrawn.
        mTagLayout.setOnTagSelectListener((parent, selectedList) -> {
            if (selectedList.size() > 0) {
                if (catalogSelect[selectedList.get(0)]) {
                    catalogSelect[selectedList.get(0)] = false;
                } else {
                    catalogSelect[selectedList.get(0)] = true;
                }
                mTagAdapter.getItem(selectedList.get(0)).setChecked(catalogSelect[selectedList.get(0)]);
                mTagAdapter.notifyDataSetChanged();
                // Unlike the switch listeners, tag changes check login before saving.
                if (mUserCache.isLogined()) {
                    modifySetting(mUserCache.getUserSession());
                }
            }
        });

    }

    /**
     * Sends the full snapshot of all 15 flags on every change, not just the changed one. Nothing
     * is sent until the server setting has loaded.
     */
    private void modifySetting(String token) {
        if (mApplyingSetting || !mSettingLoaded) {
            return;
        }
        // Keys pair with the TMsgSetting getters read in initSetting, so a renamed key must be
        // renamed on both sides.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("follow_catalog_notebook", catalogSelect[0]);
            jsonObject.put("follow_catalog_pc", catalogSelect[1]);
            jsonObject.put("follow_catalog_printer", catalogSelect[2]);
            jsonObject.put("follow_catalog_scanner", catalogSelect[3]);
            jsonObject.put("follow_catalog_projector", catalogSelect[4]);
            jsonObject.put("follow_catalog_mfp", catalogSelect[5]);
            jsonObject.put("follow_catalog_fax", catalogSelect[6]);
            jsonObject.put("follow_catalog_shredder", catalogSelect[7]);
            jsonObject.put("follow_catalog_ac", catalogSelect[8]);
            jsonObject.put("follow_catalog_other", catalogSelect[9]);

            jsonObject.put("my_question_new_answer", mTogg[0]);
            jsonObject.put("follow_unit_new_question", mTogg[1]);
            jsonObject.put("follow_unit_new_answer", mTogg[2]);
            jsonObject.put("follow_question_new_answer", mTogg[3]);
            jsonObject.put("follow_catalog_new_question", mTogg[4]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgConf(token, jsonObject.toString());
    }

    private void initSetting(TMsgSetting tMsgSetting) {
        // Raised before the switches are changed, so any listener fired by toggleOn or toggleOff
        // cannot start a save.
        mApplyingSetting = true;
        mToggleButton1.toggle();
        if (tMsgSetting.isMy_question_new_answer()) {
            mToggleButton1.toggleOn();
        } else {
            mToggleButton1.toggleOff();
        }
        if (tMsgSetting.isFollow_unit_new_question()) {
            mToggleButton2.toggleOn();
        } else {
            mToggleButton2.toggleOff();
        }
        if (tMsgSetting.isFollow_unit_new_answer()) {
            mToggleButton3.toggleOn();
        } else {
            mToggleButton3.toggleOff();
        }
        if (tMsgSetting.isFollow_question_new_answer()) {
            mToggleButton4.toggleOn();
        } else {
            mToggleButton4.toggleOff();
        }
        if (tMsgSetting.isFollow_catalog_new_question()) {
            mToggleButton5.toggleOn();
        } else {
            mToggleButton5.toggleOff();
        }
        mApplyingSetting = false;
        // The arrays are set straight from the setting, so their values do not depend on whether
        // the switches called their listeners.
        mTogg[0] = tMsgSetting.isMy_question_new_answer();
        mTogg[1] = tMsgSetting.isFollow_unit_new_question();
        mTogg[2] = tMsgSetting.isFollow_unit_new_answer();
        mTogg[3] = tMsgSetting.isFollow_question_new_answer();
        mTogg[4] = tMsgSetting.isFollow_catalog_new_question();

        // 品类
        catalogSelect[0] = tMsgSetting.isFollow_catalog_notebook();
        catalogSelect[1] = tMsgSetting.isFollow_catalog_pc();
        catalogSelect[2] = tMsgSetting.isFollow_catalog_printer();
        catalogSelect[3] = tMsgSetting.isFollow_catalog_scanner();
        catalogSelect[4] = tMsgSetting.isFollow_catalog_projector();
        catalogSelect[5] = tMsgSetting.isFollow_catalog_mfp();
        catalogSelect[6] = tMsgSetting.isFollow_catalog_fax();
        catalogSelect[7] = tMsgSetting.isFollow_catalog_shredder();
        catalogSelect[8] = tMsgSetting.isFollow_catalog_ac();
        catalogSelect[9] = tMsgSetting.isFollow_catalog_other();
        // From here on, user changes are sent to the server.
        mSettingLoaded = true;
        // The tag list is rebuilt from scratch on each load, so repeated loads, such as the one
        // after a failed save, do not append duplicate tags.
        mTagInfos.clear();
        for (int i = 0; i < catalogSelect.length; i++) {
            TagInfo tagInfo = new TagInfo(catalogSelect[i], tabNames[i]);
            mTagInfos.add(tagInfo);
        }
        // 多选模式
        mTagLayout.setTagCheckedMode(2);

        // A new adapter is made for each load and replaces the one the tag listener reads through
        // mTagAdapter.
        mTagAdapter = new CatalogTagAdapter(getBaseContext(), mTagInfos);
        mTagLayout.setAdapter(mTagAdapter);
        mTagAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    /*获取设置*/
    private void msgConf(String token) {
        // The request runs on an IO thread and the reply is delivered on the main thread, where
        // the views may be touched.
        mSubscription = Network.getApiService().msgConf(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LecoUtil.showToast(getBaseContext(), "网络错误");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // Only 200 applies the setting; 401, 403, 404 and 500 show a message, and
                        // any other code is ignored, leaving the screen unchanged.
                        switch (resultJson.code()) {
                            case 200:
                                // The body arrives as a generic object, so it is turned back into
                                // JSON and parsed again into TMsgSetting.
                                TMsgSetting tMsgSetting = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(resultJson.body()), TMsgSetting.class);
                                initSetting(tMsgSetting);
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
                        }
                    }
                });
    }

    /*修改设置*/
    private void msgConf(String token, String strBody) {
        // The fifteen-flag snapshot is sent as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), strBody);
        mSubscription = Network.getApiService().msgConf(token, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LecoUtil.showToast(getBaseContext(), "网络错误");
                        // Fetching again resets the switches and tags to the stored values on
                        // success; a failing fetch only shows a toast, so this does not loop.
                        msgConf(token);
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // On a failed reply the settings are fetched again so the screen matches
                        // the server.
                        if (!resultJson.isSuccessful()) {
                            // A successful save changes nothing on screen, since the local arrays
                            // already hold the values that were sent.
                            LecoUtil.showToast(getBaseContext(), "保存失败");
                            msgConf(token);
                        }
                    }
                });
    }
}
