/*
 * Lets the user build and submit a new quote for one package: it shows the goods passed in the
 * launching intent, keeps a running total of price times quantity, collects attachments and
 * requests a verification code. Per-row edits come back from child quote screens through
 * onActivityResult under QUOTE_NEW, and picked files come back under QUOTE_FILE, where hosted ones
 * are only listed and local ones are also queued in mFilesUp. Submit validates the form and then
 * uploads the queued local files one at a time, each upload starting the next from its success
 * callback. After the last upload, or straight away when nothing is queued, quote builds the JSON
 * body and newQuote posts it. One AlertDialog serves as the progress indicator for both uploads
 * and the quote, and every request overwrites mSubscription.
 */
package com.talnemex.zhengwuapp.user.ui.quote.activitys;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TAttachment;
import com.talnemex.zhengwuapp.user.model.TQuote;
import com.talnemex.zhengwuapp.user.model.TQuoteGoodsVo;
import com.talnemex.zhengwuapp.user.ui.quote.adapter.FileAdapter;
import com.talnemex.zhengwuapp.user.ui.quote.adapter.QuoteBidGoodsAdapter;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
 * The onUserInfoUpdated override is how this screen learns that login data has arrived, so it can
 * fetch the phone number the code will go to.
 */
public class QuoteBidNewActivity extends UserInfoBasedActvity {

    /**
     * Holds the editable goods rows; its data list feeds the total, the quoteDetails array and,
     * after each edit, mTQuoteGoodsVo.
     */
    private QuoteBidGoodsAdapter mQuoteAdapter;
    /**
     * Lists every attachment, hosted or local; removing a row here also drops a local file from
     * the upload queue.
     */
    private FileAdapter mFileAdapter;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.quote_name)
    TextView mQuoteName;
    @BindView(R.id.answerTime)
    EditText mAnswerTime;
    @BindView(R.id.files)
    RecyclerView mFilesView;

    /**
     * Request code for a goods row edited in one of the child quote screens; onActivityResult
     * tells it apart from QUOTE_FILE.
     */
    private static final int QUOTE_NEW = 10017;
    /**
     * Request code for the file picker result handled in onActivityResult.
     */
    private static final int QUOTE_FILE = 10016;
    @BindView(R.id.total_price)
    TextView mTotalPrice;
    @BindView(R.id.send_auth)
    RoundTextView mSendAuth;
    @BindView(R.id.auth_code)
    EditText mAuthCode;
    @BindView(R.id.code_to)
    TextView code_to;

    /**
     * Shown as the quote name and forwarded to each child quote screen.
     */
    private String name;
    /**
     * Both this and mTQuote must come with the launching intent, because initUI and the click
     * handlers read them without a null check.
     */
    private TQuoteGoodsVo mTQuoteGoodsVo;
    private TQuote mTQuote;

    /**
     * Seconds elapsed in the countdown, from 0 up to 60; it is reset to 0 when the button is
     * re-enabled.
     */
    private int TIME = 0;

    /**
     * Attachments already on the server: hosted ones copied from the adapter at submit time, plus
     * the result of each finished upload.
     */
    private List<TAttachment> mFiles = new ArrayList<>();
    /**
     * Picker maps for local files waiting to be uploaded, each read through its "fPath" key; list
     * order is upload order.
     */
    private List<Map<String, Object>> mFilesUp = new ArrayList<>();

    /**
     * A single dialog reused as the progress indicator; uploadFile uses it without a null check,
     * so it is created in onCreate.
     */
    private AlertDialog alertDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache is needed before initUI, which checks login state to fetch the phone number.
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        if(intent != null){
            name = intent.getStringExtra("name");
            Serializable data = intent.getSerializableExtra("data");
            Serializable quote = intent.getSerializableExtra("quote");
            // Casting a null extra yields null here, which initUI would then dereference.
            mTQuoteGoodsVo = (TQuoteGoodsVo)data;
            mTQuote = (TQuote)quote;
        }
        alertDialog = new AlertDialog.Builder(this).create();
        setContentView(R.layout.quote_bid_modify_layout);
        // Views must be bound before initUI touches them.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int type) {
        // The number is fetched only after a successful update while logged in; a failed update
        // changes nothing.
        if(success && mUserCache.isLogined()){
            getMobile(mUserCache.getUserSession());
        }
    }

    private void initUI(){
        StatusBarUtil.setColor(QuoteBidNewActivity.this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText(getResources().getString(R.string.tab_quote));
        mQuoteName.setText(name);
        // canScrollVertically returns false, so the goods list never scrolls by itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The first divider decorates the goods list and the second the attachment list.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 10, R.color.item_decoration);
        DividerItemDecoration itemDecoration1 = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 1, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);

        mFileAdapter = new FileAdapter(getBaseContext());
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getBaseContext());
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mFilesView.setLayoutManager(linearLayoutManager1);
        mFilesView.addItemDecoration(itemDecoration1);
        mFileAdapter.setItemClickListener(new FileAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping an attachment removes it; for a local file the first mFilesUp entry with
                // the same path is removed too, so it will not be uploaded, while hosted files
                // exist only in the adapter.
                TAttachment removed = mFileAdapter.getDataList().get(position);
                if(!removed.isHttp()){
                    for(int i = 0; i < mFilesUp.size(); i++){
                        if(removed.getFilePath().equals(mFilesUp.get(i).get("fPath").toString())){
                            mFilesUp.remove(i);
                            break;
                        }
                    }
                }
                mFileAdapter.removeItem(position);
            }
        });

        mQuoteAdapter = new QuoteBidGoodsAdapter(getBaseContext());
        // Goods from the launching intent seed the list; mTQuoteGoodsVo must be non-null here.
        mQuoteAdapter.addItems(mTQuoteGoodsVo.getGoodsList());
        mRecyclerView.setAdapter(mQuoteAdapter);

        // Total is the sum of price × goodsNum, both parsed from strings; for rows ("12.5","4")
        // and ("3.0","2") it is 50 + 6 = 56, and a non-numeric value throws NumberFormatException.
        double price = 0d;
        for(int i = 0; i < mQuoteAdapter.getItemCount(); i++){
            double p = Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice());
            int c = Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
            price = price + p * c;
        }

        mTotalPrice.setText("￥" + LecoUtil.formatDouble(price));

        mQuoteAdapter.setItemClickListener(new QuoteBidGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
            }

            @Override
            public void onItemQuoteClick(View view, int postion, String btnText) {
                Intent intent = null;
                // enqType 1 or 2 sends goodsType 1 rows to BidGoodsQuoteActivity and other rows to
                // BidQuoteActivity with the stock directory id and name as strings; any other
                // enqType opens EnquiryQuoteActivity.
                if(mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2){
                    if(mQuoteAdapter.getItemData(postion).getGoodsType() == 1){
                        intent = new Intent(getBaseContext(), BidGoodsQuoteActivity.class);
                    }else{
                        intent = new Intent(getBaseContext(), BidQuoteActivity.class);
                        intent.putExtra("stockDirId", ""+ mQuoteAdapter.getItemData(postion).getStockDirId());
                        intent.putExtra("stockDirName", ""+ mQuoteAdapter.getItemData(postion).getStockDirName());
                    }
                }else{
                    intent = new Intent(getBaseContext(), EnquiryQuoteActivity.class);
                }

                intent.putExtra("id", mQuoteAdapter.getItemData(postion).getId());
                intent.putExtra("name", name);
                // The row position goes out so the result can be written back to the same row, and
                // the whole goods VO travels with it.
                intent.putExtra("pos", postion);
                intent.putExtra("packageId", mTQuote.getPackageId());
                intent.putExtra("data", mTQuoteGoodsVo);
                startActivityForResult(intent, QUOTE_NEW);
            }
        });

        // When not yet logged in, the number is fetched later from onUserInfoUpdated instead.
        if(mUserCache.isLogined()){
            getMobile(mUserCache.getUserSession());
        }
    }

    /**
     * Checks run in order (answer time, code, then attachments when the quote requires them) and
     * the first failure shows its toast and returns false; the attachment check counts adapter
     * rows, hosted or local.
     */
    private boolean check(){
        String answerTime = mAnswerTime.getText().toString().trim();
        if(TextUtils.isEmpty(answerTime)){
            LecoUtil.showToast(getBaseContext(), "服务响应时间不能为空");
            return false;
        }

        String authCode = mAuthCode.getText().toString().trim();
        if(TextUtils.isEmpty(authCode)){
            LecoUtil.showToast(getBaseContext(), "请输入验证码");
            return false;
        }

        if(mTQuote.isMustUploadBidFile()){
            if(mFileAdapter.getItemCount() <= 0){
                LecoUtil.showToast(getBaseContext(), "请上传响应附件");
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks stops the countdown from touching views after the activity is
        // gone.
        if(handler != null){
            handler.removeMessages(2);
        }
    }

    // 60-second countdown on the "send code" button
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:
                    // The first message finds TIME at 0 and shows 60; each tick adds one, so the
                    // label runs from 60 down to 1, and the 61st message, at TIME 60, re-enables
                    // the button.
                    if(TIME >= 60){
                        mSendAuth.setEnabled(true);
                        mSendAuth.setText("重新获取");
                        TIME = 0;
                        handler.removeMessages(2);
                    }else{
                        mSendAuth.setEnabled(false);
                        mSendAuth.setText((60 - TIME) + "秒");
                        TIME++;
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }

                    break;
            }
        }
    };

    @OnClick(R.id.back)
    void back(){
        finish();
    }

    @OnClick(R.id.upAttachment)
    void upAttachment(){
        Intent intent = new Intent(getBaseContext(), FilesAndAptActivity.class);
        startActivityForResult(intent, QUOTE_FILE);
    }

    @OnClick(R.id.send_auth)
    void auth(){
        if(mUserCache.isLogined()){
            // The package id is the second argument to authCode.
            authCode(mUserCache.getUserSession(), mTQuote.getPackageId());
        }
    }

    @OnClick(R.id.submit)
    void submit(){
        // mFiles is rebuilt on every submit, so repeated submits do not stack duplicates; hosted
        // attachments go in first, uploaded ones are added later.
        mFiles.clear();
        if(mFileAdapter.getItemCount() > 0){
            for(TAttachment attachment : mFileAdapter.getDataList()){
                if(attachment.isHttp()){
                    mFiles.add(attachment);
                }
            }
        }

        // With local files queued, the upload chain starts at index 0 and the quote is sent from
        // the last upload's success; otherwise the quote is sent directly, and only while logged
        // in.
        if(check()){
            if(mFilesUp.size() > 0){
                File file = new File(mFilesUp.get(0).get("fPath").toString());
                uploadFile(file, 0);
            }else{
                if(mUserCache.isLogined()){
                    quote(mUserCache.getUserSession());
                }
            }
        }
    }

    private void quote(String token){
        // Without a network connection the method returns without feedback.
        if(LecoUtil.isNetworkAvailable(getBaseContext())){
            JSONObject params = new JSONObject();
            JSONArray attachments = new JSONArray();
            JSONArray quoteDetailParamVos = new JSONArray();
            // Always sent as an empty array.
            JSONArray quoteRequireAttach = new JSONArray();

            try {

                for(int i=0; i < mQuoteAdapter.getItemCount(); i++){
                    TQuoteGoodsVo.GoodsList item = mQuoteAdapter.getItemData(i);
                    JSONObject paramItem = new JSONObject();
                    // enqType 1 or 2 sends freeSerTime, plus brandId unless goodsType is 1; other
                    // types send brandName and goodsName instead; every row sends commerceGoodsId
                    // and price.
                    if(mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2){
                        if(mQuoteAdapter.getItemData(i).getGoodsType() != 1){
                            paramItem.put("brandId", item.getBrandId());
                        }
                        paramItem.put("freeSerTime", item.getFreeSerTime());
                    }else{
                        paramItem.put("brandName", item.getBrandName());
                        paramItem.put("goodsName", item.getGoodsName());
                    }

                    paramItem.put("commerceGoodsId", item.getId());
                    paramItem.put("price", item.getPrice());
                    quoteDetailParamVos.put(paramItem);
                }

                if(mFiles.size() > 0){
                    for(int i = 0; i < mFiles.size(); i++){
                        JSONObject attachItem = new JSONObject();
                        attachItem.put("attachName", mFiles.get(i).getAttachName());
                        attachItem.put("filePath", mFiles.get(i).getFilePath());
                        attachments.put(attachItem);
                    }
                }

                // Sent untrimmed, although check tested the trimmed text.
                params.put("answerTime", mAnswerTime.getText().toString());
                params.put("attachments", attachments);
                params.put("quoteDetails", quoteDetailParamVos);
                params.put("quoteRequireAttach", quoteRequireAttach);
                // enqType 1 or 2 maps to "inquiry", 3 to "gpw_enquiry", and anything else to
                // "xzc_enquiry".
                String type = "";
                if(mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2){
                    type = "inquiry";
                }else if(mTQuote.getEnqType() == 3){
                    type = "gpw_enquiry";
                }else{
                    type = "xzc_enquiry";
                }
                newQuote(token, mTQuote.getPackageId(), mAuthCode.getText().toString(), type , params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK, such as a cancelled screen, are ignored.
        if(resultCode == RESULT_OK){
            if(requestCode == QUOTE_NEW){
                // The "goods" extra is a JSON string whose keys are all optional; only the keys
                // present overwrite fields on row "pos".
                String strSource = data.getStringExtra("goods");
                int postion = data.getIntExtra("pos",-1);
                JSONObject json = null;
                try {
                    json = new JSONObject(strSource);
                    if(json.has("brandId")){
                        MLog.e("ddd brandId = " + json.getString("brandId"));
                        mQuoteAdapter.getItemData(postion).setBrandId(json.getString("brandId"));
                    }

                    if(json.has("brandName")){
                        String brandName = json.getString("brandName");
                        mQuoteAdapter.getItemData(postion).setBrandName(brandName);
                    }

                    if(json.has("goodsName")){
                        String goodsName = json.getString("goodsName");
                        mQuoteAdapter.getItemData(postion).setGoodsName(goodsName);
                    }

                    if(json.has("price")){
                        String price = json.getString("price");
                        mQuoteAdapter.getItemData(postion).setPrice(price);
                    }

                    if(json.has("freeSerTime")){
                        String freeSerTime = json.getString("freeSerTime");
                        mQuoteAdapter.getItemData(postion).setFreeSerTime(freeSerTime);
                    }

                    mQuoteAdapter.notifyDataSetChanged();
                    // Writing the list back keeps the VO passed to the next child screen in step
                    // with the edits.
                    mTQuoteGoodsVo.setGoodsList(mQuoteAdapter.getDataList());

                    // The total is recomputed exactly as in initUI.
                    double price = 0d;
                    for(int i = 0; i < mQuoteAdapter.getItemCount(); i++){
                        double p = Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice());
                        int c = Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
                        price = price + p * c;
                    }

                    mTotalPrice.setText("￥" + LecoUtil.formatDouble(price));
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(requestCode == QUOTE_FILE){
                // Each map carries "fName" and "fPath"; an "isHttp" key, whatever its value, marks
                // a hosted file that is only listed, while local files are also queued for upload,
                // so picking the same local file twice queues it twice.
                Serializable arryList = data.getSerializableExtra("files");
                List<Map<String, Object>> fileList = (List<Map<String, Object>>)arryList;
                for (Map<String, Object> item: fileList){
                    TAttachment attachment = new TAttachment();
                    attachment.setAttachName(item.get("fName").toString());
                    attachment.setFilePath(item.get("fPath").toString());
                    if(item.containsKey("isHttp")){
                        MLog.e("ddd 报价 http ====" + item.get("fName").toString());
                        attachment.setHttp(true);
                    }else{
                        MLog.e("ddd -报价-- 文件====" + item.get("fName").toString());
                        mFilesUp.add(item);
                    }

                    mFileAdapter.addItem(attachment);
                }

                // The file adapter is attached here, on the first picker result, not in initUI.
                mFilesView.setAdapter(mFileAdapter);
            }
        }
    }


    /**
     * A 200 shows the response body as the number the code goes to and, if that body is empty,
     * asks the user to bind a phone; a 400 shows the "msg" field of the error body; other codes
     * are ignored.
     */
    private void getMobile(String token){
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
                    public void onNext(Response<Object> resultJson) {
                        if(resultJson.code() == 200){
                            code_to.setText("验证码将发送至:" + resultJson.body().toString());
                            if(TextUtils.isEmpty(resultJson.body().toString())){
                                LecoUtil.showToast(getBaseContext(), "请进入账户设置绑定手机号");
                            }
                        }else if(resultJson.code() == 400){
                            String errorBody = null;
                            try {
                                errorBody = resultJson.errorBody().string();
                                JSONObject object = new JSONObject(errorBody);
                                if(object.has("msg")){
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
     * A 200 starts the countdown at once with a what-2 message and confirms the send; a 400 shows
     * the server's "msg".
     */
    private void authCode(String token, String commerceId){
        mSubscription = Network.getApiServiceNoGson()
                .authCode(token, commerceId)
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
                    public void onNext(Response<Object> resultJson) {
                        if(resultJson.code() == 200){
                            handler.sendEmptyMessage(2);
                            LecoUtil.showToast(getBaseContext(), "验证码已发送");
                        }else if(resultJson.code() == 400){
                            String errorBody = null;
                            try {
                                errorBody = resultJson.errorBody().string();
                                JSONObject object = new JSONObject(errorBody);
                                if(object.has("msg")){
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
     * A 200 puts the response body straight into the code field; no other code has an effect.
     */
    private void authCodeTest(String token, String commerceId){
        mSubscription = Network.getApiServiceNoGson()
                .authCodeTest(token, commerceId)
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
                    public void onNext(Response<Object> resultJson) {
                        if(resultJson.code() == 200){
                            mAuthCode.setText(resultJson.body().toString());
                        }else if(resultJson.code() == 400){

                        }
                    }
                });
    }


    /**
     * pos indexes mFilesUp; with three queued files the calls run uploadFile(0), then (1), then
     * (2), and after the third success p becomes 3, which is not below the size, so quote is sent.
     */
    private void uploadFile(File file, int pos){
        Map<String, RequestBody> params = new LinkedHashMap<>();
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // the part key carries the file name into the multipart header
        params.put("file\";filename=\"" + file.getName(), fileBody);
        // show() comes before setContentView so the progress layout replaces the dialog's own
        // content instead of being replaced when the dialog is first created, and findViewById can
        // then find the hint view.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        TextView textView = (TextView)alertDialog.findViewById(R.id.hint_content);
        textView.setText("附件上传中...");

        mSubscription = Network.getApiService().uploadFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(alertDialog != null){
                            alertDialog.dismiss();
                        }

                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if(resultJson.code() == 200){
                            int p = pos;
                            try {
                                // The body is turned back into JSON with Gson and read as an
                                // array; only its first element becomes an attachment, and an
                                // empty array or a JSONException still lets the chain move on
                                // without adding one.
                                JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                if(jsonArray.length() > 0){
                                    TAttachment attachment = new TAttachment();
                                    attachment.setAttachName(jsonArray.getJSONObject(0).getString("fileName"));
                                    attachment.setFilePath(jsonArray.getJSONObject(0).getString("filePath"));
                                    mFiles.add(attachment);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            p++;
                            // Past the last queued file the quote is sent, but only while logged
                            // in; otherwise the next file starts and the dialog stays up.
                            if(p >= mFilesUp.size()){
                                if(mUserCache.isLogined()){
                                    quote(mUserCache.getUserSession());
                                }
                            }else{
                                File file = new File(mFilesUp.get(p).get("fPath").toString());
                                uploadFile(file, p);
                            }

                        }else {
                            // Any non-200 stops the chain; files already uploaded stay in mFiles
                            // until the next submit clears it and restarts from index 0.
                            LecoUtil.showToast(getBaseContext(),"文件上传失败");
                            if(alertDialog != null){
                                alertDialog.dismiss();
                            }
                        }
                    }
                });
    }



    private void newQuote(String token, String commerceId, String code, String inquiryType,String strBody){
        // The dialog is recreated only if it is null, so the upload dialog can carry straight into
        // this one.
        if(alertDialog == null){
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        TextView textView = (TextView)alertDialog.findViewById(R.id.hint_content);
        textView.setText("报价中...");

        Map<String, Object> params = new HashMap<String, Object>();
        // The code and inquiry type go in a separate parameter map, apart from the JSON body.
        params.put("authCode", code);
        params.put("type", inquiryType);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), strBody);

        mSubscription = Network.getApiServiceNoGson()
                .newQuote(token, commerceId, params, body)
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
                    public void onNext(Response<Object> resultJson) {
                        // The dialog is closed before any status is handled, so every outcome ends
                        // the progress state.
                        if(alertDialog != null){
                            alertDialog.dismiss();
                        }
                        // A 200 records an analytics "bidding" event, broadcasts the
                        // bid-list-updated action so listening screens can refresh, shows success
                        // and closes; a 400 shows a non-null "msg"; any other code shows a generic
                        // failure.
                        switch (resultJson.code()){
                            case 200:

                                Map<String, String> map = new HashMap<>();
                                map.put("type", "竞价");
                                MobclickAgent.onEvent(getBaseContext(), "bidding", map);
                                Intent intent = new Intent("bid list updated broadcast action");
                                sendBroadcast(intent);
                                LecoUtil.showToast(getBaseContext(), "新增报价成功");
                                finish();
                                break;

                            case 400:
                                String errorBody = null;
                                try {
                                    errorBody = resultJson.errorBody().string();
                                    JSONObject object = new JSONObject(errorBody);
                                    if(object.has("msg") && !object.isNull("msg")){
                                        LecoUtil.showToast(getBaseContext(), object.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                LecoUtil.showToast(getBaseContext(), "报价失败");
                                break;
                        }
                    }
                });
    }
}
