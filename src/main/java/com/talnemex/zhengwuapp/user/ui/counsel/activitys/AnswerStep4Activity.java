/*
 * Collects a free-text answer, an anonymity flag and photos from the grid, then submits them as an
 * answer. Each picked photo is turned into a 300x300 JPEG thumbnail under
 * LecoConstant.SDCARD_PATH_PHOTO, and mUPImg holds those paths in grid order. On submit,
 * uploadFile sends the thumbnails one at a time, adding each returned URL to mResults and then
 * starting the next index. After the last upload, answers posts the text followed by one img tag
 * per URL, together with the goods and params received from the launching Intent. The shared
 * alertDialog stays up across the whole chain and is dismissed when it ends or fails.
 */
package com.talnemex.zhengwuapp.user.ui.counsel.activitys;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.LecoConstant;
import com.talnemex.zhengwuapp.user.common.UrlConstant;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.ImageUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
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

/**
 * 第四步——详细描述（可以提供照片）
 * 用于采购咨询 回答
 */

public class AnswerStep4Activity extends UserInfoBasedActvity {

    @BindView(R.id.title)
    TextView mTitle;             // 头部 title
    @BindView(R.id.content_et)
    EditText mEditText;          // 描述
    @BindView(R.id.checkbox)
    CheckBox mCheckBox;          // 匿名评论
    @BindView(R.id.add_img)
    BGASortableNinePhotoLayout mAddimg;

    /**
     * Uploaded image URLs in upload order; right() clears it before each upload chain, and answers
     * turns each entry into an img tag.
     */
    private ArrayList<String> mResults = new ArrayList<>();     // 网络图片数据服务
    /**
     * Local thumbnail paths, index-aligned with mAddimg's items; uploadFile reads it by grid
     * position, so both lists must keep the same length and order.
     */
    private ArrayList<String> mUPImg = new ArrayList<>();     // 本地图片

    /**
     * mGoods and mParams are parsed by answers with new JSONArray; a value that is not a JSON
     * array throws JSONException, which is only logged, so the request goes out without that key
     * and any key after it.
     */
    private String mGoods;          // 物品
    private String mParams;         // 型号参数
    /**
     * Passed to the answers API call alongside the token.
     */
    private String id;              // 详情ID
    /**
     * Used only as the "catalog" attribute of the analytics event sent after a successful answer.
     */
    private String catalog;

    /**
     * Progress dialog shared by uploadFile and answers; it is created lazily and then reused for
     * every later request.
     */
    AlertDialog alertDialog;

    /**
     * Request codes that onActivityResult uses to tell the picker result from the preview result.
     */
    private static final int CHOOSE_IMG_RESULT = 1014;  //相册选择
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 1015;  // 预览

    /**
     * mImgViewWidth and mInsertedImgWidth stay 0 until etimg's listener runs after the first
     * layout; for example, a 1000 px edit box gives 800.0.
     */
    private int mImgViewWidth; // 编辑对话框的宽度

    // 插入图像的宽度，设为对话框宽度的0.8
    private float mInsertedImgWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mUserCache must be set before right() checks isLogined and reads the session token.
        mUserCache = UserCache.getInstance(this);

        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            mGoods = intent.getStringExtra("goods");
            mParams = intent.getStringExtra("params");
            catalog = intent.getStringExtra("catalog");
        }

        setContentView(R.layout.answer_step4_layout);
        // Binding has to come after setContentView because ButterKnife looks the views up in the
        // inflated layout, and initUI uses them.
        mUnbinder = ButterKnife.bind(this);

        APP.getInstance().addActivity(this);
        // Registered as a step so that the APP.getInstance().finishStep() call after a successful
        // answer can act on it.
        APP.getInstance().addActivityStep(this);

        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);

        etimg();

        mTitle.setText("采购咨询-详细描述");

        // Routes grid taps: the add cell opens the picker, the delete badge removes an item, and
        // tapping a photo opens the preview.
        mAddimg.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
                // The current models are passed as the preselection, so the picker returns the
                // full new selection and onActivityResult replaces everything.
                startActivityForResult(BGAPhotoPickerActivity.newIntent(getBaseContext(), LecoConstant.SDCARD_PATH_PHOTO, mAddimg.getMaxItemCount(), models, false), CHOOSE_IMG_RESULT);
            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                // The same index is removed from both the grid and mUPImg to keep the two aligned.
                mAddimg.removeItem(position);
                mUPImg.remove(position);
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(getBaseContext(), mAddimg.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or preview leaves the grid and mUPImg untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_IMG_RESULT) {
                // mUPImg is rebuilt from scratch because the returned list is the complete
                // selection, not only the additions.
                mUPImg.clear();
                mAddimg.setData(BGAPhotoPickerActivity.getSelectedImages(data));
                ArrayList<String> strings = BGAPhotoPickerPreviewActivity.getSelectedImages(data);
                if (strings.size() > 0) {
                    for (String s : strings) {
                        // The upload uses this thumbnail copy, written as a new JPEG at quality
                        // 100 and named by the current milliseconds, not the original file.
                        Bitmap bitmap = ImageUtil.getImageThumbnail(s, 300, 300);

                        File mFile = new File(LecoConstant.SDCARD_PATH_PHOTO,
                                "leco_" + System.currentTimeMillis() + ".jpg");                  // 缩略图保存的File对象

                        FileOutputStream bp = null;
                        try {
                            bp = new FileOutputStream(mFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bp);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (bp != null) {
                                    bp.flush();
                                    bp.close();
                                }
                                // Recycling after compress frees the thumbnail's pixel memory,
                                // since only the saved file is needed from here on.
                                bitmap.recycle();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        mUPImg.add(mFile.getAbsolutePath());
                    }
                }
            }

            // The preview result gets the same thumbnail rebuild, because the user may have
            // deselected photos in the preview.
            if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
                mUPImg.clear();
                mAddimg.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                ArrayList<String> strings = BGAPhotoPickerPreviewActivity.getSelectedImages(data);
                if (strings.size() > 0) {
                    for (String s : strings) {
                        Bitmap bitmap = ImageUtil.getImageThumbnail(s, 300, 300);

                        File mFile = new File(LecoConstant.SDCARD_PATH_PHOTO,
                                "leco_" + System.currentTimeMillis() + ".jpg");                  // 缩略图保存的File对象

                        FileOutputStream bp = null;
                        try {
                            bp = new FileOutputStream(mFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bp);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (bp != null) {
                                    bp.flush();
                                    bp.close();
                                }
                                bitmap.recycle();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        mUPImg.add(mFile.getAbsolutePath());
                    }
                }
            }
        }
    }


    @Override
    public void onUserInfoUpdated(boolean success, int type) {
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    // 完成
    @OnClick(R.id.submit)
    void right() {
        // With photos, the upload chain starts at index 0 and answers runs after the last upload;
        // without photos, the answer is posted at once, and only when the user is logged in.
        if (mAddimg.getItemCount() > 0) {
            mResults.clear();
            uploadFile(new File(mUPImg.get(0)), 0);
        } else {
            if (mUserCache.isLogined()) {
                answers(mUserCache.getUserSession(), id, mEditText.getText().toString());
            }
        }
    }

    /**
     * 计算插入图像的宽度
     */
    @TargetApi(16)
    private void etimg() {
        ViewTreeObserver vto = mEditText.getViewTreeObserver();
        // 绑定事件监听器
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 初始化UI相关的变量
                mEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mImgViewWidth = mEditText.getWidth();

                // 插入图像宽度取编辑框宽度的0.8
                mInsertedImgWidth = mImgViewWidth * 0.8f;
            }
        });
    }

    /**
     * 返回包含缩放后图片的SpannableString
     *
     * @param pic
     * @param uri
     */
    private SpannableString getBitmapMime(Bitmap pic, Uri uri) {
        int picWitdh = pic.getWidth();
        int picHeight = pic.getHeight();

        // Only bitmaps at least as wide as the target are shrunk; for example, 1600x1200 with a
        // target of 800 gives a factor of 0.5 and becomes 800x600, while narrower images keep
        // their size.
        if (picWitdh >= mInsertedImgWidth) {
            float mMatrixValue = mInsertedImgWidth / picWitdh;
            Matrix matrix = new Matrix();// 创建操作图片用的matrix对象
            matrix.setScale(mMatrixValue, mMatrixValue);
            pic = Bitmap.createBitmap(pic, 0, 0, picWitdh, picHeight, matrix,
                    true);
        }

        // The span covers every character of the uri path, so the text holds the path while the
        // ImageSpan draws the bitmap in its place.
        String thumbPath = uri.getPath();

        SpannableString ss = new SpannableString(thumbPath);
        ImageSpan span = new ImageSpan(this, pic);
        ss.setSpan(span, 0, thumbPath.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 插入到编辑控件
     *
     * @param bp
     */
    private void insertToEditText(SpannableString bp) {
        Editable et = mEditText.getText();
        // A newline goes in first unless the box is empty, so each image starts on its own line.
        if (et.toString().length() > 0) {
            et.insert(mEditText.getSelectionStart(), "\n");
        }
        et.insert(mEditText.getSelectionStart(), bp);
        mEditText.setText(et);
        // Moves the cursor to the end so further typing follows the inserted image.
        mEditText.setSelection(mEditText.getText().toString().length());
    }

    /**
     * 根据Uri返回Bitmap对象
     *
     * @param photoUri
     * @return
     */
    private Bitmap getOriginalBitmap(Uri photoUri) {
        // A null uri returns null, and any failure in MediaStore also yields null after being
        // logged.
        if (photoUri == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            ContentResolver conReslv = getContentResolver();
            bitmap = MediaStore.Images.Media.getBitmap(conReslv, photoUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 提交回答
     *
     * @param token   token
     * @param content 描述
     */
    private void answers(String token, String id, String content) {
        // The dialog is built only when none exists yet; after an upload chain, the dialog and
        // text set up by uploadFile are reused as they are.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(true);//默认为TRUE
            alertDialog.setContentView(R.layout.progress_layout);
            TextView hintContent = (TextView) alertDialog.findViewById(R.id.hint_content);
            hintContent.setText("正在提交回答...");
        }

        // 文字后拼接上传图片的 <img> 标签
        JSONObject jsonObject = new JSONObject();
        String img = "";
        // For example, URLs a and b produce content + "<img src=\"a\"><img src=\"b\">".
        if (mResults.size() > 0) {
            for (String imgBefor : mResults) {
                String ss = "<img src=\"" + imgBefor + "\">";

                img = img + ss;
            }
        }

        try {
            jsonObject.put("content", content + img);

            jsonObject.put("goods", new JSONArray(mGoods));
            jsonObject.put("params", new JSONArray(mParams));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        MLog.e("ccccccccccccc == " + content + img);

        Map<String, Object> map = new HashMap<>();

        // The anonymity flag travels as a separate map argument, while the text, goods and params
        // go in the JSON body.
        map.put("anonymous", mCheckBox.isChecked());

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        // The request runs on the io scheduler, and its callbacks run on the main thread, where
        // they touch the dialog and show toasts.
        mSubscription = Network.getApiServiceNoGson().answers(token, id, map, body)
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
                    public void onNext(Response<Object> resultJson) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }

                        // 200 records the analytics event and closes the step; 400 shows the
                        // server's "msg" from the error body when one is present; any other code
                        // shows a generic failure toast.
                        switch (resultJson.code()) {
                            case 200:
                                Map<String, String> mobMap = new HashMap<>();
                                mobMap.put("catalog", catalog);
                                MobclickAgent.onEvent(getBaseContext(), "advisory_answer", mobMap);

                                LecoUtil.showToast(getBaseContext(), "回答成功");

                                APP.getInstance().finishStep();

                                break;
                            case 400:
                                try {
                                    String s = resultJson.errorBody().string();
                                    JSONObject jsonObject = new JSONObject(s);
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
     * 上传文件
     *
     * @param file
     */
    private void uploadFile(File file, final int pos) {
        // Unlike answers, this method shows the dialog and resets its content on every call, once
        // for each image in the chain.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);//默认为TRUE
        alertDialog.setContentView(R.layout.progress_layout);
        TextView hintContent = (TextView) alertDialog.findViewById(R.id.hint_content);
        hintContent.setText("正在提交回答...");

        Map<String, RequestBody> params = new LinkedHashMap<>();
        RequestBody filebody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Used as a multipart part name, this key places the quote inside the part header, so the
        // part is named "file" and carries the file's name as its filename.
        params.put("file\";filename=\"" + file.getName(), filebody);

        mSubscription = Network.getApiService().uploadFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An upload error closes the dialog, tells the user, and the chain stops.
                        e.printStackTrace();
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        LecoUtil.showToast(getBaseContext(), "回答失败");
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            // p starts at this call's index and, after the response is handled,
                            // becomes the index of the next file.
                            int p = pos;
                            try {
                                // The body is turned back into JSON with Gson and parsed as an
                                // array, and only the first element's filePath is used.
                                JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                if (jsonArray.length() > 0) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    if (jsonObject.has("filePath")) {
                                        String head = jsonObject.getString("filePath");
                                        // Relative paths are prefixed with SERVER_BASE_URL; a path
                                        // that already starts with "http" is kept as it is.
                                        if (head.startsWith("http")) {
                                            mResults.add(head);
                                        } else {
                                            mResults.add(UrlConstant.SERVER_BASE_URL + head);
                                        }
                                    }
                                    // p still advances when filePath is absent, so that image adds
                                    // no URL and the chain goes on.
                                    p++;
                                    // With 3 photos: pos 0 uploads index 1, pos 1 uploads index 2,
                                    // and pos 2 gives p = 3, which is >= 3, so answers is called.
                                    if (p >= mAddimg.getItemCount()) {
                                        if (mUserCache.isLogined()) {
                                            answers(mUserCache.getUserSession(), id, mEditText.getText().toString());
                                        } else {
                                            // When the user is not logged in, the chain ends with
                                            // the dialog closed and nothing posted.
                                            alertDialog.dismiss();
                                        }
                                    } else {
                                        uploadFile(new File(mUPImg.get(p)), p);
                                    }

                                } else {
                                    // An empty response array stops the chain silently: the dialog
                                    // closes and no toast is shown.
                                    alertDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                alertDialog.dismiss();
                            }
                        } else {
                            alertDialog.dismiss();
                            LecoUtil.showToast(getBaseContext(), "头像上传失败");
                        }
                    }
                });
    }
}
