/*
 * Loads an existing bid quote from the server, shows its goods rows, total price, service response
 * time and attachments, and lets the user change them before sending the modified quote back.
 * Until queryQuote succeeds and runs initUI, neither adapter exists and the upload and submit
 * handlers return early. Goods rows are edited in separate screens whose results are written back
 * into the adapter and into mTQuoteGoodsVo. Submitting checks the form, uploads each pending local
 * file in mWaitUP one after another through uploadFile, collects the server paths in mFiles, and
 * only then calls quote, which builds the JSON body for modifyQuote. The SMS code button is driven
 * by authCode and a one-second Handler countdown, and a single progress dialog is shared by every
 * request.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TAttachment;
import com.talnemex.zhengcaijia.user.model.TQuote;
import com.talnemex.zhengcaijia.user.model.TQuoteGoodsVo;
import com.talnemex.zhengcaijia.user.ui.home.fragments.BidFm;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.FileAdapter;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.QuoteBidGoodsAdapter;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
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
 * 修改竞价报价
 */
public class QuoteBidModifyActivity extends UserInfoBasedActvity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.quote_name)
    TextView mQuote_name;
    @BindView(R.id.total_price)
    TextView mTotalPrice;
    @BindView(R.id.files)
    RecyclerView mFilesView;
    /**
     * Request code for the goods row edit screens; onActivityResult matches it to read back the
     * edited row.
     */
    private static final int QUOTE_MODIFY = 10014;
    @BindView(R.id.code_to)
    TextView code_to;

    /**
     * 通过短信动态获取短信验证码
     */
    @BindView(R.id.auth_code)
    EditText mAuthCode;
    /**
     * 发送验证码按钮
     */
    @BindView(R.id.send_auth)
    RoundTextView mSendAuth;
    /**
     * 服务响应时间输入框
     */
    @BindView(R.id.answerTime)
    EditText mAnswerTime;
    /**
     * One progress dialog, created lazily and reused by queryQuote, uploadFile and modifyQuote, so
     * whichever step finishes last dismisses it.
     */
    private AlertDialog alertDialog;
    /**
     * Quote passed in as the "data" extra; its id, enquiry type, package id and must-upload flag
     * drive every request and check on this screen.
     */
    private TQuote mTQuote;
    /**
     * Quote detail from the server; replaced on each successful queryQuote, read by initUI, passed
     * to the edit screens and given the updated goods list after each edit.
     */
    private TQuoteGoodsVo mTQuoteGoodsVo;
    private FileAdapter mFileAdapter;
    /**
     * Request code for the file picker; its result adds attachments and may queue local files in
     * mWaitUP.
     */
    private static final int QUOTE_FILE = 10016;
    /**
     * Seconds already counted in the resend countdown; the handler increments it once per tick and
     * resets it to 0 after reaching 60.
     */
    private int TIME = 0;
    /**
     * Attachments that go into the submitted quote; filled from the server in initUI, rebuilt in
     * submit from the adapter's http items, then extended by uploadFile with each newly uploaded
     * file.
     */
    private List<TAttachment> mFiles = new ArrayList<>();
    private QuoteBidGoodsAdapter mQuoteAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache must be set before any request, because every call below reads the session
        // token from it.
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            mTQuote = (TQuote) intent.getSerializableExtra("data");
        }

        // 显示布局文件
        setContentView(R.layout.quote_bid_modify_layout);
        // Binding has to follow setContentView so the annotated views can be found in the inflated
        // layout.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        // Without a network no request is made, so initUI never runs, the adapters stay null and
        // the attachment and submit buttons do nothing.
        if (!LecoUtil.isNetworkAvailable(getBaseContext())) {
            return;
        }

        // The enquiry type picks the "type" parameter: 1 or 2 give "inquiry", 3 gives
        // "gpw_enquiry", and any other value, e.g. 0, keeps "xzc_enquiry".
        if (!TextUtils.isEmpty(mTQuote.getQuoteId())) {
            int type = mTQuote.getEnqType();
            String t = "xzc_enquiry";
            if (type == 1 || type == 2) {
                t = "inquiry";
            } else if (type == 3) {
                t = "gpw_enquiry";
            }
            // The load is asynchronous; the list, total and attachments are only shown once initUI
            // runs from its success callback.
            queryQuote(mUserCache.getUserSession(), mTQuote.getQuoteId(), t);
        }

        // Fetches the phone number that the code goes to, independent of whether the quote load
        // succeeds.
        getMobile(mUserCache.getUserSession());
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        if (success && LecoUtil.isNetworkAvailable(getBaseContext())) {
            if (!TextUtils.isEmpty(mTQuote.getQuoteId())) {
                int type = mTQuote.getEnqType();
                String t = "xzc_enquiry";
                if (type == 1 || type == 2) {
                    t = "inquiry";
                } else if (type == 3) {
                    t = "gpw_enquiry";
                }
                queryQuote(mUserCache.getUserSession(), mTQuote.getQuoteId(), t);
            }

            getMobile(mUserCache.getUserSession());
        }
    }

    private void initUI() {

        // 设置顶部状态栏
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);

        mTitle.setText(getResources().getString(R.string.tab_quote));

        // 设置报价列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);   // 可以提高性能
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The goods list divider is built with 10 and the file list divider with 1 as the third
        // argument, both in the item_decoration colour.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 10, R.color.item_decoration);
        DividerItemDecoration fileItemDecoration = new DividerItemDecoration(this.getBaseContext(), LinearLayoutManager.VERTICAL, 1, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);

        // 设置附件栏
        mFileAdapter = new FileAdapter(getBaseContext());
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getBaseContext());
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mFilesView.setLayoutManager(layoutManager1);
        mFilesView.addItemDecoration(fileItemDecoration);
        // Server attachments are marked as http so submit keeps them; each one is added to both
        // the adapter and mFiles.
        if (mTQuoteGoodsVo.getAttachments() != null && mTQuoteGoodsVo.getAttachments().size() > 0) {
            for (TAttachment tAttachment : mTQuoteGoodsVo.getAttachments()) {
                tAttachment.setHttp(true);
                Map<String, Object> map = new HashMap<>();
                map.put("fPath", tAttachment.getFilePath());
                map.put("fName", tAttachment.getAttachName());
                mFileAdapter.addItem(tAttachment);
                mFiles.add(tAttachment);
            }
        }
        mFilesView.setAdapter(mFileAdapter);
        // Tapping an attachment removes it from mFiles, the upload queue and the adapter.
        mFileAdapter.setItemClickListener((view, pos) -> {
            mFiles.remove(mFileAdapter.getItemData(pos));
            // The pending upload is matched by file path, and only the first match is dropped;
            // break ends the loop right after removing it from the list being iterated.
            for (Map<String, Object> m : mWaitUP) {
                if (m.get("fPath").equals(mFileAdapter.getItemData(pos).getFilePath())) {
                    mWaitUP.remove(m);
                    break;
                }
            }
            // The row is removed last because both lookups above still read the item at pos.
            mFileAdapter.removeItem(pos);
        });

        mQuoteAdapter = new QuoteBidGoodsAdapter(this.getBaseContext());
        mQuoteAdapter.setItemClickListener(new QuoteBidGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
            }

            @Override
            public void onItemQuoteClick(View view, int pos, String buttonText) {

                Intent intent;
                // Types 1 and 2 open the bid screens by goods type; a configured item (goods type
                // other than 1) also passes the stock directory. Any other type opens the enquiry
                // screen. Concatenating with "" turns a null value into the text "null".
                if (mTQuote.getEnqType() != 1 && mTQuote.getEnqType() != 2) {
                    intent = new Intent(getBaseContext(), EnquiryQuoteActivity.class);
                } else {
                    intent = mQuoteAdapter.getItemData(pos).getGoodsType() == 1 ? new Intent(getBaseContext(), BidGoodsQuoteActivity.class) : new Intent(getBaseContext(), BidQuoteActivity.class);
                    if (mQuoteAdapter.getItemData(pos).getGoodsType() != 1) {
                        intent.putExtra("stockDirId", (mQuoteAdapter.getItemData(pos).getStockDirId() + ""));
                        intent.putExtra("stockDirName", (mQuoteAdapter.getItemData(pos).getStockDirName() + ""));
                    }

                }

                // The row position goes out with the request so the edit screen can return it and
                // onActivityResult updates the same row.
                intent.putExtra("id", mQuoteAdapter.getItemData(pos).getId());
                intent.putExtra("packageId", mTQuote.getPackageId());
                intent.putExtra("name", mQuote_name.getText().toString());
                intent.putExtra("pos", pos);
                intent.putExtra("data", mTQuoteGoodsVo);
                startActivityForResult(intent, QUOTE_MODIFY);
            }
        });
        // Rows come straight from the loaded quote; the edit screens later write their changes
        // back into these same objects.
        mQuoteAdapter.addItems(mTQuoteGoodsVo.getGoodsList());
        mRecyclerView.setAdapter(mQuoteAdapter);

        mAnswerTime.setText(mTQuoteGoodsVo.getAnswerTime());
        mQuote_name.setText(mTQuoteGoodsVo.getItemName());


        // Total is the sum of price times goodsNum over all rows, e.g. "12.5" × "4" plus "3" × "2"
        // gives 50 + 6 = 56, shown as "￥" with formatDouble; a price or count that does not parse
        // throws NumberFormatException.
        double money = 0d;
        for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
            money += Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice()) * Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
        }
        mTotalPrice.setText("￥" + LecoUtil.formatDouble(money));
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.up_attachment)
    void upAttachment() {
        // Attachments can only be added once initUI has created the file adapter.
        if (mFileAdapter == null) {
            return;
        }
        startActivityForResult(new Intent(this.getBaseContext(), FilesAndAptActivity.class), QUOTE_FILE);
    }

    @OnClick(R.id.send_auth)
    void auth() {
        // The button is disabled at once so repeated taps cannot send several codes; authCode
        // enables it again on failure and the countdown does so after a successful send.
        mSendAuth.setEnabled(false);
        authCode(mUserCache.getUserSession(), mTQuote.getQuoteId());

    }

    @OnClick(R.id.submit)
    void submit() {
        // Both adapters exist only after a successful load, so submitting before that does
        // nothing.
        if (mFileAdapter == null || mQuoteAdapter == null) {
            return;
        }
        // mFiles is reset to only the already uploaded attachments still shown, so removed files
        // are dropped and uploadFile can append fresh server paths for pending files.
        mFiles.clear();
        if (mFileAdapter.getItemCount() > 0) {
            for (TAttachment attachment : mFileAdapter.getDataList()) {
                if (attachment.isHttp()) {
                    mFiles.add(attachment);
                }
            }
        }

        // After the checks pass, any pending local files are uploaded starting at index 0 and the
        // last upload triggers quote; with none pending the quote is sent directly.
        if (check()) {
            if (mWaitUP.size() > 0) {
                File file = new File(mWaitUP.get(0).get("fPath").toString());
                uploadFile(file, 0);
            } else {
                quote(mUserCache.getUserSession());
            }
        }
    }

    private void quote(String token) {
        // This can run at the end of an upload chain with the progress dialog still showing, hence
        // the dismiss before the toast.
        if (!LecoUtil.isNetworkAvailable(this.getBaseContext())) {
            if (alertDialog != null)
                alertDialog.dismiss();
            LecoUtil.showToast(getBaseContext(), "网络连接失败");
            return;
        }
        // 提交报价信息
        JSONObject quoteBean = new JSONObject();
        JSONArray attachmentsBeans = new JSONArray();
        JSONArray productBeans = new JSONArray();
        JSONArray quoteRequireAttach = new JSONArray();
        // 设置报价商品信息

        try {
            for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
                TQuoteGoodsVo.GoodsList data = mQuoteAdapter.getItemData(i);

                JSONObject quoteProductsInfo = new JSONObject();
                // Types 1 and 2 send freeSerTime, plus brandId for rows whose goods type is not 1;
                // other types send brandName and goodsName instead.
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    if (mQuoteAdapter.getItemData(i).getGoodsType() != 1) {
                        quoteProductsInfo.put("brandId", data.getBrandId());
                    }
                    quoteProductsInfo.put("freeSerTime", data.getFreeSerTime());
                } else {
                    quoteProductsInfo.put("brandName", data.getBrandName());
                    quoteProductsInfo.put("goodsName", data.getGoodsName());
                }

                // Every row sends its id as commerceGoodsId together with the price as edited.
                quoteProductsInfo.put("commerceGoodsId", data.getId());
                quoteProductsInfo.put("price", data.getPrice());
                productBeans.put(quoteProductsInfo);
            }

            // 设置附件信息
            if (mFiles.size() > 0) {
                for (int i = 0; i < mFiles.size(); i++) {
                    JSONObject attachmentsBean = new JSONObject();
                    attachmentsBean.put("attachName", mFiles.get(i).getAttachName());
                    attachmentsBean.put("filePath", mFiles.get(i).getFilePath());
                    attachmentsBeans.put(attachmentsBean);
                }
            }

            // 设置报价单信息
            quoteBean.put("answerTime", mAnswerTime.getText().toString());
            quoteBean.put("attachments", attachmentsBeans);
            quoteBean.put("quoteDetails", productBeans);
            quoteBean.put("quoteRequireAttach", quoteRequireAttach);

            // Same type mapping as in onCreate, passed to modifyQuote as a query parameter.
            int type = mTQuote.getEnqType();
            String t = "xzc_enquiry";
            if (type == 1 || type == 2) {
                t = "inquiry";
            } else if (type == 3) {
                t = "gpw_enquiry";
            }
            // The code typed by the user is sent with the body; check has already made sure it is
            // not blank.
            modifyQuote(token, mTQuote.getQuoteId(), mAuthCode.getText().toString(), t, quoteBean.toString());
        } catch (JSONException e) {
            // A JSON error only prints its trace; modifyQuote is not called and nothing is sent.
            e.printStackTrace();
        }
    }

    // 验证码发送后，60秒内不允许再次发送
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (TIME >= 60) {
                    mSendAuth.setEnabled(true);
                    mSendAuth.setText("重新获取");
                    TIME = 0;
                    handler.removeMessages(2);
                } else {
                    mSendAuth.setEnabled(false);
                    mSendAuth.setText((60 - TIME) + "秒");
                    TIME++;
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so no countdown message reaches the button after the activity
        // is destroyed.
        if (handler != null) {
            handler.removeMessages(2);
        }
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast is shown per
     * submit.
     */
    private boolean check() {
        if (TextUtils.isEmpty(mAnswerTime.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "服务响应时间不能为空");
            return false;
        }

        if (TextUtils.isEmpty(mAuthCode.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入验证码");
            return false;
        }

        // The must-upload rule counts every row in the file adapter, including local files not yet
        // uploaded.
        if (mTQuote.isMustUploadBidFile() && mFileAdapter.getItemCount() <= 0) {
            LecoUtil.showToast(getBaseContext(), "请上传响应附件");
            return false;
        }

        return true;
    }

    /**
     * Local files chosen in the picker but not yet uploaded, kept as the picker's maps with fPath
     * and fName; uploadFile walks them in list order.
     */
    private List<Map<String, Object>> mWaitUP = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results are ignored unless the child screen returned RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == QUOTE_MODIFY) {
                // The edit screen returns the row as a JSON string and its position; only keys
                // present in it overwrite the row's fields, and a missing pos falls back to -1.
                String goods = data.getStringExtra("goods");
                int pos = data.getIntExtra("pos", -1);
                MLog.e("goods = " + goods);
                try {
                    JSONObject object = new JSONObject(goods);
                    if (object.has("brandId")) {
                        mQuoteAdapter.getItemData(pos).setBrandId(object.getString("brandId"));
                    }

                    if (object.has("brandName")) {
                        String brandName = object.getString("brandName");
                        mQuoteAdapter.getItemData(pos).setBrandName(brandName);
                    }

                    if (object.has("goodsName")) {
                        String goodsName = object.getString("goodsName");
                        mQuoteAdapter.getItemData(pos).setGoodsName(goodsName);
                    }

                    if (object.has("price")) {
                        String price = object.getString("price");
                        mQuoteAdapter.getItemData(pos).setPrice(price);
                    }

                    if (object.has("freeSerTime")) {
                        String freeSerTime = object.getString("freeSerTime");
                        mQuoteAdapter.getItemData(pos).setFreeSerTime(freeSerTime);
                    }

                    // After the list is refreshed the goods list is copied into mTQuoteGoodsVo, so
                    // the next edit screen receives the updated rows.
                    mQuoteAdapter.notifyDataSetChanged();
                    mTQuoteGoodsVo.setGoodsList(mQuoteAdapter.getDataList());

                    // Same total as in initUI, recomputed over every row after the edit.
                    double money = 0d;
                    for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
                        money += Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice()) * Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
                    }
                    mTotalPrice.setText("￥" + LecoUtil.formatDouble(money));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == QUOTE_FILE) {
                // Picker entries flagged isHttp are already on the server and marked as such; all
                // others are queued in mWaitUP for upload at submit time.
                List<Map> arr = (List<Map>) data.getSerializableExtra("files");
                for (Map map : arr) {
                    TAttachment tAttachment = new TAttachment();
                    tAttachment.setAttachName(map.get("fName").toString());
                    tAttachment.setFilePath(map.get("fPath").toString());

                    if (map.containsKey("isHttp") && Boolean.parseBoolean(map.get("isHttp").toString())) {
                        MLog.e("ddd 报价 http ====" + map.get("fName").toString());
                        tAttachment.setHttp(true);
                    } else {
                        MLog.e("ddd ---报价 文件====" + map.get("fName").toString());
                        mWaitUP.add(map);
                    }
                    mFileAdapter.addItem(tAttachment);
                }
                // The adapter is set again after the new items are added.
                mFilesView.setAdapter(mFileAdapter);
            }
        }
    }


    /**
     * 获取报价信息
     */
    private void queryQuote(String token, String id, String type) {
        // The progress layout is set after show() on the shared dialog, as in every request of
        // this screen.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);

        // The subscription is stored in the shared mSubscription field, which every request here
        // overwrites with its own.
        mSubscription = Network.getApiService()
                .queryQuote(token, id, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load closes the screen, since there is nothing to edit.
                        MLog.e("quoteGoodsList onError");
                        if (alertDialog != null)
                            alertDialog.dismiss();
                        LecoUtil.showToast(getBaseContext(), "加载失败,请稍后重试");
                        finish();
                    }

                    @Override
                    public void onNext(Response<Object> tResponse) {
                        if (alertDialog != null)
                            alertDialog.dismiss();
                        // A response other than 200 only dismisses the dialog; initUI does not run
                        // and the screen stays empty.
                        if (tResponse.code() == 200) {
                            // 设置已报价列表
                            if (mTQuoteGoodsVo == null) {
                                mTQuoteGoodsVo = new TQuoteGoodsVo();
                            }

                            Object object = tResponse.body();
                            if (object != null) {
                                // The untyped body is serialized back to JSON with Gson and parsed
                                // again as TQuoteGoodsVo.
                                String jsonStr = GsonUtil.getGson().toJson(object);
                                mTQuoteGoodsVo = GsonUtil.getGson().fromJson(jsonStr, TQuoteGoodsVo.class);

                                initUI();
                            }
                        }
                    }
                });

    }

    /**
     * 获取验证码将发送至的手机号
     *
     * @param token
     */
    private void getMobile(String token) {
        // This service is used without Gson conversion, and the body's text is taken as the phone
        // number.
        mSubscription = Network.getApiServiceNoGson()
                .getMobile(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("getMobile onError");
                    }

                    @Override
                    public void onNext(Response<Object> tResponse) {
                        if (tResponse.code() == 200) {
                            // The label is set first and then, if the number is empty, the user is
                            // asked to bind a phone in the account settings.
                            code_to.setText("验证码将发送至:" + tResponse.body().toString());
                            if (TextUtils.isEmpty(tResponse.body().toString())) {
                                LecoUtil.showToast(getBaseContext(), "请进入账户设置绑定手机号");
                            }
                        } else if (tResponse.code() == 400) {
                            // A 400 response carries JSON in its error body, and its "msg" is
                            // shown when present.
                            try {
                                String error = tResponse.errorBody().string();
                                JSONObject object = new JSONObject(error);
                                if (object.has("msg")) {
                                    LecoUtil.showToast(getBaseContext(), object.getString("msg"));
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

    /**
     * 发送手机验证码
     *
     * @param token
     * @param quoteId
     */
    private void authCode(String token, String quoteId) {
        // Sends the SMS code for this quote; the countdown only starts once the server answers
        // 200.
        mSubscription = Network.getApiServiceNoGson()
                .authCode(token, quoteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("authCode onError");
                        mSendAuth.setEnabled(true);
                    }

                    @Override
                    public void onNext(Response<Object> tResponse) {
                        // Any code but 200 re-enables the button right away, so the user can try
                        // again.
                        if (tResponse.code() != 200) {
                            mSendAuth.setEnabled(true);
                        }
                        if (tResponse.code() == 200) {
                            // The first countdown tick is sent with no delay, so the label changes
                            // straight away.
                            handler.sendEmptyMessage(2);
                            LecoUtil.showToast(getBaseContext(), "验证码已发送");
                        } else if (tResponse.code() == 400) {
                            try {
                                String error = tResponse.errorBody().string();
                                JSONObject object = new JSONObject(error);
                                if (object.has("msg")) {
                                    LecoUtil.showToast(getBaseContext(), object.getString("msg"));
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

    /**
     * 测试用接口，返回验证码并填入输入框
     *
     * @param token
     * @param quoteId
     */
    private void authCodeTest(String token, String quoteId) {
        // Requests a code from the test service and puts the returned text straight into the code
        // field.
        mSubscription = Network.getApiServiceNoGson()
                .authCodeTest(token, quoteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("authCode onError");
                    }

                    @Override
                    public void onNext(Response<Object> tResponse) {
                        if (tResponse.code() == 200) {
                            mAuthCode.setText(tResponse.body().toString());
                        }
                    }
                });
    }

    private void uploadFile(File file, final int pos) {
        // The file is sent as a multipart part; pos is its index in mWaitUP.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The multipart header carries name="file" together with the real file name.
        MultipartBody.Part files = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        // The shared progress layout's hint text is changed to show that an upload is running.
        TextView content = alertDialog.findViewById(R.id.hint_content);
        content.setText("附件上传中...");

        mSubscription = Network.getApiService()
                .uploadFile(files)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (alertDialog != null)
                            alertDialog.dismiss();
                        LecoUtil.showToast(getBaseContext(), "文件上传失败");
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // Each success uploads the next pending file or, after the last one, sends
                        // the quote; e.g. with two pending files, index 0 leads to index 1, and
                        // then index 2 ≥ 2 calls quote.
                        if (response.code() == 200) {
                            int index = pos;
                            // 上传成功
                            Object object = response.body();
                            try {
                                // The response is read as a JSON array and only its first element
                                // is taken as the uploaded attachment.
                                JSONArray array = new JSONArray(GsonUtil.getGson().toJson(object));
                                if (array.length() > 0) {
                                    TAttachment attachment = new TAttachment();
                                    attachment.setAttachName(array.getJSONObject(0).getString("fileName"));
                                    attachment.setFilePath(array.getJSONObject(0).getString("filePath"));
                                    mFiles.add(attachment);
                                }

                            } catch (JSONException e) {
                                // A body that does not parse still lets the chain move on, just
                                // without adding that file to mFiles.
                                e.printStackTrace();
                            }
                            index++;
                            if (index >= mWaitUP.size()) {
                                quote(mUserCache.getUserSession());
                            } else {
                                File file = new File(mWaitUP.get(index).get("fPath").toString());
                                uploadFile(file, index);
                            }

                        } else {
                            // A failed upload ends the chain, so quote is not sent until the user
                            // submits again.
                            LecoUtil.showToast(getBaseContext(), "文件上传失败");
                            alertDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 修改报价
     *
     * @param token
     * @param type
     */
    private void modifyQuote(String token, String id, String authCode, String type, String quoteBean) {
        // The code and the type go as parameters, and the quote travels as a JSON request body.
        MLog.e("modifyQuote   =========  " + quoteBean);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);

        Map<String, Object> params = new HashMap<>();
        params.put("authCode", authCode);
        params.put("type", type);

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), quoteBean);
        mSubscription = Network.getApiServiceNoGson()
                .modifyQuote(token, id, params, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        alertDialog.dismiss();
                        LecoUtil.showToast(getBaseContext(), "修改报价失败");
                    }

                    @Override
                    public void onNext(Response<Object> tResponse) {
                        if (alertDialog != null)
                            alertDialog.dismiss();
                        // 200 logs an analytics event, broadcasts BidFm.BID_LIST so the bid list
                        // refreshes, and closes the screen; 400 shows the server's msg when
                        // present and not null; any other code shows a generic failure.
                        switch (tResponse.code()) {
                            case 200:
                                // 修改成功
                                Map<String, String> event = new HashMap<>();
                                event.put("type", "竞价");
                                MobclickAgent.onEvent(getBaseContext(), "bidding", event);
                                // 通知竞价列表刷新
                                Intent intent = new Intent(BidFm.BID_LIST);
                                sendBroadcast(intent);
                                LecoUtil.showToast(getBaseContext(), "修改报价成功");
                                finish();
                                break;
                            case 400:
                                // 修改失败
                                try {
                                    String error = tResponse.errorBody().string();
                                    JSONObject object = new JSONObject(error);
                                    // 处理错误信息
                                    if (object.has("msg") && !object.isNull("msg")) {
                                        LecoUtil.showToast(getBaseContext(), object.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                LecoUtil.showToast(getBaseContext(), "修改报价失败");
                                break;
                        }
                    }
                });
    }

}
