/*
 * Lets a logged-in user view and edit their name, phone and avatar, and opens the password and
 * bound-phone screens. Fields are filled from the shared UserCache.mUser. When that is null and a
 * session exists, a user info request is made through UserCache instead. A new avatar goes from
 * the picker result to a local JPEG, then an upload, then modifyUserInfo with the returned path.
 * Edited name or phone are saved through modifyUserInfo from onBackPressed, and a 200 reply asks
 * the cache to reload the user.
 */
package com.talnemex.zhengwuapp.user.ui.my.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.LecoConstant;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.ImageUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountManagerActivity extends UserInfoBasedActvity {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.avatar)
    CircularImageView mAvatar;

    @BindView(R.id.name)
    EditText mName;

    @BindView(R.id.org)
    TextView mOrg;

    @BindView(R.id.phone)
    EditText mPhone;

    @BindView(R.id.address)
    TextView mAddress;

    @BindView(R.id.phone_bind)
    TextView mPhoneBind;


    /**
     * Request code for the photo picker, matched in onActivityResult. The bound-phone screen uses
     * request code 0 instead.
     */
    private static final int CHOOSE_IMG_RESULT = 1013;// 拍照或者选择图片
    /**
     * Paths returned by the picker; the list is also handed to the picker each time it is
     * reopened.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Absolute path of the last saved avatar JPEG, used for both the local preview and the upload.
     */
    private String mResultsZip;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUserCache is set before initUI runs, because initUI reads isLogined and the session
        // from it.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.account_manager_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int type) {
        if(success) {
            mName.setText(UserCache.mUser.getReal_name());
            mOrg.setText(UserCache.mUser.getOrg_name());
            mAddress.setText(UserCache.mUser.getAddress());
            if(!TextUtils.isEmpty(UserCache.mUser.getPhone())) {
                mPhone.setText(UserCache.mUser.getPhone());
            }
            if(!TextUtils.isEmpty(UserCache.mUser.getBind_phone())) {
                mPhoneBind.setText(LecoUtil.replacePhoneWithStar(UserCache.mUser.getBind_phone()));
            }
            Glide.with(getBaseContext())
                    .load(UserCache.mUser.getAvatar())
                    .placeholder(R.mipmap.head_df)
                    .dontAnimate()
                    .into(mAvatar);
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText(getResources().getString(R.string.account_manager));

        // On each press the cursor is shown and moved to the end of the text; for a 5-character
        // name the selection goes to 5. Returning false lets the EditText go on handling the touch
        // itself.
        mName.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mName.setCursorVisible(true);
                        mName.setSelection(mName.getText().toString().length());
                        break;
                }
                return false;
            }

        });

        // Same cursor handling as the name field, applied to the phone field.
        mPhone.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mPhone.setCursorVisible(true);
                        mPhone.setSelection(mPhone.getText().toString().length());
                        break;
                }
                return false;
            }

        });

        // With a cached user the views are filled at once, and the bound phone is shown masked
        // through LecoUtil.replacePhoneWithStar.
        if(UserCache.mUser != null) {
            mName.setText(UserCache.mUser.getReal_name());
            mOrg.setText(UserCache.mUser.getOrg_name());
            mAddress.setText(UserCache.mUser.getAddress());
            if(!TextUtils.isEmpty(UserCache.mUser.getPhone())) {
                mPhone.setText(UserCache.mUser.getPhone());
            }
            if(!TextUtils.isEmpty(UserCache.mUser.getBind_phone())) {
                mPhoneBind.setText(LecoUtil.replacePhoneWithStar(UserCache.mUser.getBind_phone()));
            }
            Glide.with(getBaseContext())
                    .load(UserCache.mUser.getAvatar())
                    .placeholder(R.mipmap.head_df)
                    .dontAnimate()
                    .into(mAvatar);
            MLog.e("hhhhhhh头像 ===== "+UserCache.mUser.getAvatar());
        } else {
            // With no cached user and a session present, a user info request is made and the views
            // stay empty here. Without a session nothing is requested.
            if(mUserCache.isLogined()) {
                UserCache.getInstance(getBaseContext()).getUserInfo(mUserCache.getUserSession());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_IMG_RESULT) {
                // Only the first selected path is used below.
                mResults = BGAPhotoPickerActivity.getSelectedImages(data);
                if(mResults != null && mResults.size() > 0) {

                    // 保存头像图片到手机本地
                    Bitmap bitmap = ImageUtil.getImageThumbnail(mResults.get(0), 200, 200);
                    // The picked image goes through ImageUtil with 200, 200. It is written as a
                    // JPEG at quality 100 to a leco_<current millis>.jpg file under
                    // SDCARD_PATH_PHOTO, so each pick gets a new file name.
                    File mFile = new File(LecoConstant.SDCARD_PATH_PHOTO, "leco_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(mFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        LecoUtil.showToast(getBaseContext(), "头像保存失败");
                        // Returning here still runs the finally block, so the bitmap is recycled
                        // even when the file could not be opened.
                        return;
                    } finally {
                        // The stream is flushed and closed here, before the file path is used for
                        // the preview and the upload below.
                        try {
                            if (fos != null) {
                                fos.flush();
                                fos.close();
                            }
                            bitmap.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The saved file is shown at once as the avatar preview and then uploaded. The
                    // profile avatar changes on the server only after uploadFile gets a path back.
                    mResultsZip = mFile.getAbsolutePath();
                    Glide.with(this)
                            .load(mResultsZip)
                            .asBitmap()
                            .dontAnimate()
                            .into(mAvatar);

                    // 上传头像
                    File head = new File(mResultsZip);
                    uploadFile(head);
                }
            }

            // 修改手机号回掉
            if (requestCode == 0) {
                // Request code 0 comes from modifyPhone; the masked bound phone is reread from
                // UserCache.mUser once that screen returns.
                mPhoneBind.setText("" + LecoUtil.replacePhoneWithStar(UserCache.mUser.getBind_phone()));
            }
        }
    }

    /**
     * Maps null to an empty string, so a missing cached value compares equal to an empty field.
     */
    private static String trimOrEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving when there is no cached user, or when both trimmed fields match
        // the trimmed cached values. For example, a cached phone of null and an empty field give
        // "" equals "", so nothing is saved. Only name and phone are compared here.
        if(UserCache.mUser == null || (mName.getText().toString().trim().equals(trimOrEmpty(UserCache.mUser.getReal_name())) &&
                mPhone.getText().toString().trim().equals(trimOrEmpty(UserCache.mUser.getPhone())))) {
            super.onBackPressed();
        } else {
            // 保存修改
            if(LecoUtil.isNetworkAvailable(getBaseContext())) {
                // With changes and a network, the current cached avatar is sent along with the
                // edited texts and the screen stays open. With no network the edits are dropped
                // and the screen closes.
                modifyUserInfo(UserCache.mUser.getAvatar(), mName.getText().toString(), mPhone.getText().toString());
            } else {
                finish();
            }
        }
    }

    @OnClick(R.id.back)
    void back() {
        // Routes the on-screen back button through the same unsaved-change check as the system
        // back key.
        onBackPressed();
    }

    @OnClick(R.id.alter_avatar)
    void alterAvatar() {
        // The result returns to onActivityResult under CHOOSE_IMG_RESULT. SDCARD_PATH_PHOTO is the
        // same directory the avatar JPEG is later saved to.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(getBaseContext(), LecoConstant.SDCARD_PATH_PHOTO,
                1, mResults, false), CHOOSE_IMG_RESULT);
    }

    @OnClick(R.id.modify_pwd)
    void modifyPwd() {
        Intent intent = new Intent(getBaseContext(),ModifyPwdActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.phone_layout)
    void modifyPhone() {
        Intent intent = new Intent(getBaseContext(),ModifyBindPhoneActivity.class);
        // Started for result with request code 0 so onActivityResult can refresh the masked bound
        // phone.
        startActivityForResult(intent,0);
    }

    /**
     * 上传头像
     */
    private void uploadFile(File file){
        Map<String, RequestBody> params = new LinkedHashMap<>();
        RequestBody filebody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The key embeds quote characters so that, once placed inside a quoted part name, it reads
        // as name "file" plus a filename attribute holding the file's name.
        params.put("file\";filename=\"" +file.getName(), filebody);

        mSubscription = Network.getApiService()
                .uploadFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if(resultJson.code() == 200) {
                            try {
                                // The body is turned back into JSON text with Gson and parsed as
                                // an array. Only the first element's filePath is used, as the new
                                // avatar passed to modifyUserInfo with the current field texts. An
                                // empty array or a missing filePath ends silently.
                                JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                if(jsonArray.length() > 0) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    if(jsonObject.has("filePath")) {
                                        String head = jsonObject.getString("filePath");
                                        modifyUserInfo(head,mName.getText().toString(),mPhone.getText().toString());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Non-200 replies show a toast, while network errors only print a
                            // stack trace.
                            LecoUtil.showToast(getBaseContext(), "头像上传失败");
                        }
                    }
                });
    }

    /**
     * 修改个人信息
     */
    private void modifyUserInfo(String head,String name,String phone) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // show is called before setContentView because AlertDialog sets up its own content on
        // show, which would replace a layout set earlier. The dialog can be closed with back but
        // not by touching outside it.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        ((TextView)alertDialog.findViewById(R.id.hint_content)).setText("修改信息...");

        // The JSON body carries avatar, name and phone; the session from mUserCache goes as the
        // request's first argument.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("avatar", head);
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        mSubscription = Network.getApiServiceNoGson().modifyUserInfo(mUserCache.getUserSession(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        if(alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if(alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // On 200 the user is fetched again, so UserCache.mUser reflects the saved
                        // values. Other codes and errors only close the dialog.
                        if(resultJson.code() == 200) {
                            mUserCache.getUserInfo(mUserCache.getUserSession());
                        }
                    }
                });
    }
}
