/*
 * Lets the user write a text answer, attach optional photos and choose anonymity, then posts the
 * answer to the server. The photo grid's delegate opens the picker or the preview screen.
 * onActivityResult re-encodes each selected image as a small JPEG and records its path in mUPImg,
 * in the same order as the grid items. On submit, uploadFile sends those files one at a time,
 * collecting server URLs in mResults, and then calls answers, which embeds the URLs as img tags
 * after the text. The same progress dialog is shared by both stages.
 */
package com.talnemex.zhengcaijia.user.ui.counsel.activitys;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.LecoConstant;
import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.ImageUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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

public class AnswerStep4Activity extends UserInfoBasedActvity {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.content_et)
    EditText mEditText;
    @BindView(R.id.checkbox)
    CheckBox mCheckBox;
    @BindView(R.id.add_img)
    BGASortableNinePhotoLayout mAddimg;
    /**
     * mGoods and mParams hold JSON array text from the launching intent; answers parses them with
     * new JSONArray, and a parse failure only prints the error, so the body goes out without those
     * keys.
     */
    private String mGoods;
    private String mParams;
    /**
     * Both widths are set once, after the first layout pass; before that they are 0.
     * mInsertedImgWidth is 80% of the EditText width, so a 1000px field gives 800px.
     */
    private int mImgViewWidth;
    private float mInsertedImgWidth;
    /**
     * The two request codes let onActivityResult tell picker results from preview results.
     */
    private static final int CHOOSE_IMG_RESULT = 1014;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 1015;
    /**
     * Holds absolute URLs returned by the upload endpoint, in upload order; right() clears it at
     * the start of each submit that has photos.
     */
    private ArrayList<String> mResults = new ArrayList<String>();
    /**
     * Holds paths of the re-encoded thumbnails, index-aligned with the grid items; uploadFile
     * reads it by item index.
     */
    private ArrayList<String> mUPImg = new ArrayList<String>();
    /**
     * id is passed to the answers endpoint; catalog is used only as an analytics attribute after a
     * successful answer.
     */
    private String id;
    private String catalog;
    /**
     * A single dialog is created lazily and reused by uploadFile and answers.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            mGoods = intent.getStringExtra("goods");
            mParams = intent.getStringExtra("params");
            catalog = intent.getStringExtra("catalog");
        }
        // The layout must be set before ButterKnife.bind, because binding looks up views in the
        // window; initUI runs after binding because it uses the bound views.
        setContentView(R.layout.answer_step4_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        // Registering as a step lets APP.finishStep(), called after a successful answer, close
        // this screen along with the other registered steps.
        APP.getInstance().addActivityStep(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        // The width listener is registered before the first layout so the measurement is taken as
        // soon as the EditText has a size.
        etimg();
        mTitle.setText("采购咨询-详细描述");
        mAddimg.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
                // The current models are passed in as already selected, and the grid's max count
                // is passed as the limit; the result arrives with CHOOSE_IMG_RESULT.
                startActivityForResult(BGAPhotoPickerActivity.newIntent(AnswerStep4Activity.this.getBaseContext(), LecoConstant.SDCARD_PATH_PHOTO, mAddimg.getMaxItemCount(), models, false), CHOOSE_IMG_RESULT);

            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                // The same index is removed from the grid and from mUPImg so the two stay aligned
                // for the upload chain.
                mAddimg.removeItem(position);
                mUPImg.remove(position);
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                // The full list is passed as both the preview set and the selected set, and the
                // preview opens at the tapped position.
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(AnswerStep4Activity.this.getBaseContext(), mAddimg.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the grid and mUPImg unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_IMG_RESULT) {
                // Every new selection replaces the whole set, so mUPImg is rebuilt from scratch
                // rather than appended to.
                mUPImg.clear();
                mAddimg.setData(BGAPhotoPickerActivity.getSelectedImages(data));
                ArrayList<String> selectedImages = BGAPhotoPickerPreviewActivity.getSelectedImages(data);
                if (selectedImages.size() > 0) {
                    for (String s : selectedImages) {
                        // Each image is reduced to a thumbnail bounded by 300x300 and written as a
                        // JPEG at quality 100 to a new file in the photo directory, named after
                        // the current millisecond.
                        Bitmap bitmap = ImageUtil.getImageThumbnail(s, 300, 300);
                        File file = new File(LecoConstant.SDCARD_PATH_PHOTO, "leco_" + System.currentTimeMillis() + ".jpg");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.flush();
                                    fos.close();
                                }
                                // The bitmap is recycled in the finally block once the stream is
                                // closed, so its memory is released per image inside the loop.
                                bitmap.recycle();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        mUPImg.add(file.getAbsolutePath());
                    }
                }
            }
            if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
                // The preview result goes through the same re-encoding as the picker result,
                // because the user may have deselected images in the preview.
                mUPImg.clear();
                mAddimg.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                ArrayList<String> selectedImages = BGAPhotoPickerPreviewActivity.getSelectedImages(data);
                if (selectedImages.size() > 0) {
                    for (String s : selectedImages) {
                        Bitmap bitmap = ImageUtil.getImageThumbnail(s, 300, 300);
                        File file = new File(LecoConstant.SDCARD_PATH_PHOTO, "leco_" + System.currentTimeMillis() + ".jpg");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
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
                        mUPImg.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.submit)
    void right() {
        // With photos, the upload chain starts at index 0 and continues inside uploadFile.
        // mResults is cleared first so URLs from an earlier attempt are not appended again.
        if (mAddimg.getItemCount() > 0) {
            mResults.clear();
            uploadFile(new File(mUPImg.get(0)), 0);
        } else {
            // With no photos and no login, tapping submit does nothing.
            if (mUserCache.isLogined()) {
                answers(mUserCache.getUserSession(), id, mEditText.getText().toString());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void etimg() {
        // The width is known only after layout. The listener removes itself on its first call, so
        // the measurement runs once; that removal method needs API 16, which is why the method
        // carries @TargetApi.
        mEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mImgViewWidth = mEditText.getWidth();
                mInsertedImgWidth = mImgViewWidth * 0.8f;
            }
        });
    }

    /**
     * An image at least as wide as mInsertedImgWidth is scaled down uniformly: a 1000x600 bitmap
     * with a target of 800 gets scale 0.8 and becomes 800x480. The URI path becomes the span text,
     * and an ImageSpan covers all of it so the image is drawn in place of the path.
     */
    private SpannableString getBitmapMime(Bitmap pic, Uri uri) {
        int picW = pic.getWidth();
        int picH = pic.getHeight();
        if (picW >= mInsertedImgWidth) {
            float scale = mInsertedImgWidth / picW;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            pic = Bitmap.createBitmap(pic, 0, 0, picW, picH, matrix, true);
        }
        String path = uri.getPath();
        SpannableString ss = new SpannableString(path);
        ImageSpan span = new ImageSpan(this, pic);

        ss.setSpan(span, 0, path.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void insertToEditText(SpannableString ss) {
        Editable text = mEditText.getText();
        // A newline is added only when there is already text, so an image inserted into an empty
        // field does not start with a blank line. The cursor is then moved to the end.
        if (text.toString().length() > 0) {
            text.insert(mEditText.getSelectionStart(), "\n");
        }
        text.insert(mEditText.getSelectionStart(), ss);
        mEditText.setText(text);
        mEditText.setSelection(mEditText.getText().toString().length());
    }

    /**
     * Returns null when the URI is null or when MediaStore fails to decode it; the exception is
     * only printed.
     */
    private Bitmap getOriginalBitmap(Uri imgUri) {
        if (null == imgUri) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }

    private void answers(String token, String id, String content) {
        // After an upload chain the dialog already exists and is showing, so it is reused. It is
        // built and shown here only on the photo-less path.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(true);
            alertDialog.setContentView(R.layout.progress_layout);
            TextView hint_content = alertDialog.findViewById(R.id.hint_content);
            hint_content.setText("正在提交回答...");
        }
        JSONObject jsonObject = new JSONObject();
        String imgPath = "";
        // Each URL becomes an img tag appended after the typed text; two URLs a and b yield text
        // plus <img src="a"><img src="b">.
        if (mResults.size() > 0) {
            for (String object : mResults) {
                String imgStr ="<img src=\"" + object + "\">";
                imgPath+=imgStr;
            }
        }
        try {
            jsonObject.put("content", content+imgPath);
            jsonObject.put("goods", new JSONArray(mGoods));
            jsonObject.put("params", new JSONArray(mParams));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MLog.e("ccccccccccccc == "+content+imgPath);
        Map<String, Object> params = new HashMap<>();
        // The anonymity flag goes in a separate parameter map, not in the JSON body.
        params.put("anonymous", mCheckBox.isChecked());
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The request runs on the IO scheduler and its callbacks run on the main thread, so they
        // can dismiss the dialog and show toasts. The subscription is kept in mSubscription.
        mSubscription = Network.getApiServiceNoGson()
                .answers(token, id, params, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                        MLog.e("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MLog.e("onError " + e.getMessage());
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // Because the stream emits Response objects, HTTP error codes arrive here
                        // in onNext; onError sees only transport or conversion failures.
                        switch (response.code()) {
                            case 200:
                                Map<String, String> map = new HashMap<>();
                                map.put("catalog", catalog);
                                MobclickAgent.onEvent(AnswerStep4Activity.this.getBaseContext(), "advisory_answer", map);
                                LecoUtil.showToast(getBaseContext(), "回答成功");
                                APP.getInstance().finishStep();
                                break;
                            // On 401 or 403 the token is refreshed, but this code does not resend
                            // the answer.
                            case 401:
                            case 403:
                                if (mUserCache != null) {
                                    mUserCache.refreshToken(mUserCache.getmRefreshToken());
                                }
                                break;
                            // A 400 error body is parsed as JSON, and its msg field is shown if
                            // present.
                            case 400:
                                try {
                                    String string = response.errorBody().string();
                                    JSONObject jsonObject = new JSONObject(string);
                                    if (jsonObject.has("msg")) {
                                        LecoUtil.showToast(getBaseContext(), jsonObject.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                LecoUtil.showToast(getBaseContext(), "回答失败");
                                break;
                        }
                    }
                });
    }

    /**
     * Uploads one file, where pos is its index in mUPImg. On success it either recurses with the
     * next index or, after the last file, calls answers. The dialog is shown again on each call.
     */
    private void uploadFile(File file, final int pos) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();

        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        TextView hint_content = alertDialog.findViewById(R.id.hint_content);
        hint_content.setText("正在提交回答...");
        Map<String, okhttp3.RequestBody> params = new LinkedHashMap<>();
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Embedding the filename in the part key makes the multipart Content-Disposition carry
        // name="file" together with the file's own name.
        params.put("file\";filename=\"" + file.getName(), fileRequestBody);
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
                        // A transport failure ends the chain. URLs already collected stay in
                        // mResults until the next submit clears them.
                        alertDialog.dismiss();
                        LecoUtil.showToast(getBaseContext(), "回答失败");
                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {
                        if (objectResponse.code() == 200) {
                            int next = pos;
                            try {
                                // The Gson-converted body is serialized back to JSON and read as
                                // an array, and only the first element's filePath is used.
                                JSONArray array = new JSONArray(GsonUtil.getGson().toJson(objectResponse.body()));
                                if (array.length() > 0) {
                                    JSONObject jsonObject = array.getJSONObject(0);
                                    if (jsonObject.has("filePath")) {
                                        String filePath = jsonObject.getString("filePath");
                                        // Paths that do not start with http are treated as
                                        // server-relative and prefixed with the base URL.
                                        if (filePath.startsWith("http")) {
                                            mResults.add(filePath);
                                        } else {
                                            mResults.add(UrlConstant.SERVER_BASE_URL + filePath);
                                        }
                                    }
                                    // The chain advances even when the element has no filePath. An
                                    // empty array stops the chain and closes the dialog.
                                    next++;
                                    // With 3 items, pos 0 gives next 1 and uploads mUPImg[1]; pos
                                    // 2 gives next 3, which is at least 3, so the answer is
                                    // posted.
                                    if (next >= mAddimg.getItemCount()) {
                                        if (mUserCache.isLogined()) {
                                            answers(mUserCache.getUserSession(), id, mEditText.getText().toString());
                                        } else {
                                            // Without a login the chain stops after the uploads,
                                            // and nothing is posted.
                                            alertDialog.dismiss();
                                        }
                                    } else {
                                        uploadFile(new File(mUPImg.get(next)), next);
                                    }
                                } else {
                                    alertDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                alertDialog.dismiss();
                            }
                        } else {
                            // Any non-200 upload response ends the chain with a failure toast.
                            alertDialog.dismiss();
                            LecoUtil.showToast(getBaseContext(), "头像上传失败");
                        }
                    }
                });
    }
}
