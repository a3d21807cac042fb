/*
 * Lets the signed-in user view and edit their account. Name and phone are edited in place, the
 * avatar is replaced through a photo picker, and password and bound-phone changes open separate
 * screens. Fields are filled from the static cached user. When no user is cached but a session
 * exists, a user-info fetch is started, and onUserInfoUpdated fills the same fields when called
 * with success. A picked photo is shrunk into a JPEG file, shown at once and uploaded, and the
 * returned file path goes with the current name and phone to modifyUserInfo. Leaving the screen
 * also calls modifyUserInfo when name or phone differ from the cache.
 */
package com.talnemex.zhengcaijia.user.ui.my.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.LecoConstant;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.ImageUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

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
    @BindView(R.id.avatar)
    CircularImageView mAvatar;
    @BindView(R.id.name)
    EditText mName;
    @BindView(R.id.org)
    TextView mOrg;
    @BindView(R.id.address)
    TextView mAddress;
    @BindView(R.id.phone_bind)
    TextView mPhoneBind;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.phone)
    EditText mPhone;
    /**
     * Request code for the photo picker; the bound-phone screen uses 0, so onActivityResult tells
     * the two results apart by this value.
     */
    private static final int CHOOSE_IMG_RESULT = 0x03f5;
    /**
     * Last picker selection, passed back in as the picker's current selection and replaced by each
     * result.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Absolute path of the latest compressed avatar file.
     */
    private String mResultsZip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache instance is fetched before initUI, which needs it to decide whether to request
        // user info.
        mUserCache = UserCache.getInstance(AccountManagerActivity.this);
        setContentView(R.layout.account_manager_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);

        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        // On failure the fields are left as they are. Phone and bound phone are overwritten only
        // when non-empty, and the bound phone is shown masked.
        if (success) {
            mName.setText(UserCache.mUser.getReal_name());
            mOrg.setText(UserCache.mUser.getOrg_name());
            mAddress.setText(UserCache.mUser.getAddress());
            if (!TextUtils.isEmpty(UserCache.mUser.getPhone())) {
                mPhone.setText(UserCache.mUser.getPhone());
            }
            if (!TextUtils.isEmpty(UserCache.mUser.getBind_phone()))
                mPhoneBind.setText(LecoUtil.replacePhoneWithStar(UserCache.mUser.getBind_phone()));
            Glide.with(getBaseContext()).load(UserCache.mUser.getAvatar()).placeholder(R.mipmap.head_df).dontAnimate().into(mAvatar);
        }

    }

    private void initUI() {

        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);

        mTitle.setText(getResources().getString(R.string.account_manager));

        // On touch-down the cursor is shown and moved to the end of the text. Returning false lets
        // the EditText handle the touch as usual, so focus and the keyboard still work.
        mName.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mName.setCursorVisible(true);

                mName.setSelection(mName.getText().toString().length());
            }
            return false;
        });

        mPhone.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPhone.setCursorVisible(true);

                mPhone.setSelection(mPhone.getText().toString().length());
            }
            return false;
        });

        // A cached user fills the form at once. Otherwise, with a login session, user info is
        // requested and the form stays empty until a result arrives. With neither, nothing is
        // filled.
        if (UserCache.mUser != null) {
            mName.setText(UserCache.mUser.getReal_name());
            mOrg.setText(UserCache.mUser.getOrg_name());
            mAddress.setText(UserCache.mUser.getAddress());
            if (!TextUtils.isEmpty(UserCache.mUser.getPhone())) {
                mPhone.setText(UserCache.mUser.getPhone());
            }
            if (!TextUtils.isEmpty(UserCache.mUser.getBind_phone()))
                mPhoneBind.setText(LecoUtil.replacePhoneWithStar(UserCache.mUser.getBind_phone()));
            Glide.with(getBaseContext()).load(UserCache.mUser.getAvatar()).placeholder(R.mipmap.head_df).dontAnimate().into(mAvatar);
            MLog.e("hhhhhhh头像 ===== " + UserCache.mUser.getAvatar());
        } else if (mUserCache.isLogined()) {
            UserCache.getInstance(getBaseContext()).getUserInfo(mUserCache.getUserSession());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if(requestCode == CHOOSE_IMG_RESULT){
                mResults = BGAPhotoPickerActivity.getSelectedImages(data);
                if (mResults != null && mResults.size() > 0) {
                    //保存在SD卡中
                    Bitmap thumbnail = ImageUtil.getImageThumbnail(mResults.get(0), 200, 200);
                    // The thumbnail is requested at 200 by 200 from the first picked image and
                    // written as JPEG at quality 100. The millisecond timestamp in the name gives
                    // each pick its own file in the photo directory.
                    File file=new File(LecoConstant.SDCARD_PATH_PHOTO, "leco_"+System.currentTimeMillis()+".jpg");
                    FileOutputStream out = null;
                    // If the file cannot be opened, the toast shows and the finally block still
                    // runs before the return: nothing to close, but the bitmap is recycled, and no
                    // upload happens. On success the stream is flushed and closed and the bitmap
                    // recycled after writing.
                    try {
                        out = new FileOutputStream(file);
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (FileNotFoundException e) {
                        ThrowableExtension.printStackTrace(e);
                        LecoUtil.showToast(getBaseContext(), "头像上传失败");
                        return;
                    } finally {
                        try {
                            if (out != null) {
                                out.flush();
                                out.close();
                            }
                            thumbnail.recycle();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    // The local file is shown in the avatar view at once, before the upload result
                    // is known; a failed upload reloads the cached avatar.
                    mResultsZip = file.getAbsolutePath();

                    Glide.with(this)
                            .load(mResultsZip)
                            .asBitmap()//强制Glide返回一个Bitmap对象
                            .dontAnimate()
                            .into(mAvatar);

                    uploadFile(file);
                }
            }

            // Result from the bound-phone screen: the masked bound phone is read again from the
            // cached user.
            if(requestCode == 0){
                mPhoneBind.setText(""+LecoUtil.replacePhoneWithStar(UserCache.mUser.getBind_phone()));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Values are compared after trimming, with a null cached field counted as empty, so edits
        // that only add whitespace do not trigger a save. Example: a null cached name and a blank
        // field compare equal, so back just leaves.
        if(UserCache.mUser == null || (mName.getText().toString().trim().equals(trimOrEmpty(UserCache.mUser.getReal_name())) &&
                mPhone.getText().toString().trim().equals(trimOrEmpty(UserCache.mUser.getPhone())))){
            super.onBackPressed();
        }else{//有新的名称或号码，就提交修改
            // Changed values are submitted with the current avatar URL, and the activity stays
            // open while the request runs. Without a network the activity closes and the edits are
            // dropped.
            if(LecoUtil.isNetworkAvailable(getBaseContext())){
                modifyUserInfo(UserCache.mUser.getAvatar(), mName.getText().toString(), mPhone.getText().toString());
            }else{
                finish();   //网络不可用，直接返回，不提交修改
            }
        }
    }

    private static String trimOrEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    @OnClick(R.id.back)
    void back() {
        // The on-screen back control goes through the same save check as the system back key.
        onBackPressed();
    }

    @OnClick(R.id.alter_avatar)
    void alterAvatar(){
        // Opens the picker limited to one photo with no camera option, passing the last selection.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(getBaseContext(), LecoConstant.SDCARD_PATH_PHOTO, 1, mResults, false), CHOOSE_IMG_RESULT);
    }

    @OnClick(R.id.modify_pwd)
    void modifyPwd(){
        startActivity(new Intent(getBaseContext(), ModifyPwdActivity.class));
    }

    @OnClick(R.id.alter_phone)
    void modifyPhone(){
        // Request code 0 makes onActivityResult refresh the masked bound phone when this screen
        // returns OK.
        startActivityForResult(new Intent(getBaseContext(), ModifyBindPhoneActivity.class), 0x0);
    }

    /**
     * 网络请求--上传头像文件
     * @param file
     */
    private void uploadFile(File file){
        //创建一个Map
        Map<String, RequestBody> requestBodies = new LinkedHashMap<>();
        //创建requestBody，记录描述信息和表单信息
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The key closes the quoted part name and appends a filename attribute. A header written
        // as name="<key>" therefore reads name="file";filename="leco_<millis>.jpg".
        requestBodies.put("file\";filename=\"" + file.getName(), requestBody);

        // The request runs on the io scheduler and its callbacks on the main thread, because they
        // update views.
        mSubscription = Network.getApiService().uploadFile(requestBodies)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                        LecoUtil.showToast(getBaseContext(), "头像上传失败");
                        Glide.with(getBaseContext()).load(UserCache.mUser != null ? UserCache.mUser.getAvatar() : null).placeholder(R.mipmap.head_df).dontAnimate().into(mAvatar);
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // Any HTTP status other than 200 counts as a failed upload and restores
                        // the cached avatar, or the placeholder when no user is cached.
                        switch (resultJson.code()) {
                            case 200:
                                try {
                                    // 转换Json格式
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                    if(jsonArray.length() > 0){
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        if(jsonObject.has("filePath")){
                                            String image_url = jsonObject.getString("filePath");
                                            modifyUserInfo(image_url, mName.getText().toString(), mPhone.getText().toString());
                                        }
                                    }
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }

                                break;

                            default:
                                LecoUtil.showToast(getBaseContext(), "头像上传失败");
                                Glide.with(getBaseContext()).load(UserCache.mUser != null ? UserCache.mUser.getAvatar() : null).placeholder(R.mipmap.head_df).dontAnimate().into(mAvatar);
                                break;
                        }
                    }
                });
    }

    /**
     * 网络请求--上传修改后的用户信息
     * @param avatar
     * @param name
     * @param phone
     */
    private void modifyUserInfo(String avatar, String name, String phone){
        // The layout is set after show because an AlertDialog builds its window content when first
        // shown. The dialog can be dismissed with back but not by tapping outside.
        AlertDialog progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setContentView(R.layout.progress_layout);
        TextView hint_content = progressDialog.findViewById(R.id.hint_content);
        hint_content.setText("修改信息...");

        // All three fields are sent every time, so the current name and phone go along even when
        // only the avatar changed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("avatar", avatar);
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        // Uses the service variant built without Gson conversion, with the session as the first
        // argument.
        mSubscription = Network.getApiServiceNoGson().modifyUserInfo(mUserCache.getUserSession(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // The dialog is dismissed on every response as well as on error.
                        if(progressDialog != null) progressDialog.dismiss();
                        MLog.e("resultJson.message() ====" + resultJson.message());
                        switch (resultJson.code()) {
                            // Success fetches user info again so the cache and form show the saved
                            // values.
                            case 200:
                                //修改用户信息成功，重新刷一下界面
                                mUserCache.getUserInfo(mUserCache.getUserSession());
                                break;

                            // Auth failures trigger a token refresh with the stored refresh token;
                            // the edit itself is not sent again here.
                            case 401:
                            case 403:
                                if(mUserCache != null) mUserCache.refreshToken(mUserCache.getmRefreshToken());
                                break;

                            // Any other status closes the activity.
                            default:
                                finish();
                                break;
                        }
                    }
                });
    }
}
