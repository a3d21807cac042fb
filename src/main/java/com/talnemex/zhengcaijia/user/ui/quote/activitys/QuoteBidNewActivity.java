/*
 * Shows a bid quotation form for one quote package: it lists the goods passed in through the
 * intent with their total, lets the user edit each row in a child activity, attach files, request
 * a verification code and submit. Submission runs in stages: check validates the form, local
 * attachments are uploaded one at a time by uploadFile, each server path is appended to mFiles,
 * and only after the last upload does quote build the JSON body and newQuote post it. The goods
 * adapter, mTQuoteGoodsVo and mTQuote are shared by the list, the edit callbacks and the request
 * builder, and mTQuote.getEnqType() picks both the edit screen and the request type. A Handler
 * counts down 60 seconds on the send-code button once a code has been sent.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import java.io.Serializable;
import java.net.HttpURLConnection;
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
 * description: 新增 同意竞价
 */

public class QuoteBidNewActivity extends UserInfoBasedActvity {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.quote_name)
    TextView mQuoteName;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.answerTime)
    EditText mAnswerTime;
    @BindView(R.id.auth_code)
    EditText mAuthCode;
    @BindView(R.id.send_auth)
    RoundTextView mSendAuth;

    @BindView(R.id.total_price)
    TextView mTotalPrice;

    @BindView(R.id.files)
    RecyclerView mFilesView;
    @BindView(R.id.code_to)
    TextView code_to;

    /**
     * One progress dialog is reused by uploadFile and newQuote. It is shown before each request
     * and dismissed on failure, on the network check in quote, or when the quote response arrives,
     * so it stays open across a chain of uploads.
     */
    private AlertDialog alertDialog;
    /**
     * Holds every attachment on screen, both remote ones marked http and local files not yet
     * uploaded; check counts its items when attachments are mandatory.
     */
    private FileAdapter mFileAdapter;

    /**
     * Request code for the file picker, whose result carries a "files" extra.
     */
    private static final int QUOTE_FILE = 10016;
    /**
     * Request code for the per-row edit screens, whose result carries "goods" and "pos" extras.
     */
    private static final int QUOTE_NEW = 10017;

    //报价
    private QuoteBidGoodsAdapter mQuoteAdapter;
    /**
     * Package name from the "name" extra, shown in the header and passed on to every edit screen.
     */
    private String name;

    /**
     * Goods from the "data" extra; initUI reads its goods list without a null check, and it is
     * refreshed from the adapter after each edit so the next edit screen receives current values.
     */
    private TQuoteGoodsVo mTQuoteGoodsVo;
    /**
     * Quote from the "quote" extra, supplying enqType, packageId and whether a bid file is
     * mandatory.
     */
    private TQuote mTQuote;

    /**
     * Attachments written into the request body: rebuilt on each submit from the http entries,
     * then extended with each upload result.
     */
    private List<TAttachment> mFiles = new ArrayList<>( );
    /**
     * Maps for local files still to upload, each with "fPath" and "fName"; uploadFile walks this
     * list by index, and tapping an attachment removes its map by matching fPath.
     */
    private List<Map<String, Object>> mFilesUp = new ArrayList<>( );

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache must be set before initUI and onUserInfoUpdated call isLogined on it.
        mUserCache = UserCache.getInstance(this);

        // Extras are read before setContentView and initUI because initUI uses name and
        // mTQuoteGoodsVo.
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            Serializable extras1 = intent.getSerializableExtra("data");
            Serializable extras2 = intent.getSerializableExtra("quote");
            mTQuoteGoodsVo = (TQuoteGoodsVo) extras1;
            mTQuote = (TQuote) extras2;
        }

        // Created once here so uploadFile can show it without a null check.
        alertDialog = new AlertDialog.Builder(this).create();

        setContentView(R.layout.quote_bid_modify_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        // When a user-info refresh succeeds for a logged-in user, the mobile-number label is
        // reloaded; initUI does the same once at startup.
        if (success && mUserCache.isLogined( )) {
            getMobile(mUserCache.getUserSession());
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish( );
    }

    /**
     * Seconds elapsed in the resend countdown; 0 means no countdown is running.
     */
    private int TIME = 0;
    /**
     * Each message with what 2 advances the countdown by one second and reposts itself 1000 ms
     * later. Trace: the first message at TIME 0 shows "60秒" and sets TIME to 1; at TIME 59 it
     * shows "1秒"; the message at TIME 60 re-enables the button, shows "重新获取" and resets TIME to 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler( ) {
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

    private void initUI() {
        StatusBarUtil.setColor( this, getResources( ).getColor( R.color.theme_bg2 ), 0 );
        mTitle.setText(getResources( ).getString( R.string.tab_quote ));

        mQuoteName.setText(name);

        // 产品列表
        LinearLayoutManager mLayoutManager = new LinearLayoutManager( getBaseContext( ) ) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mLayoutManager.setOrientation( LinearLayoutManager.VERTICAL );
        mRecyclerView.setHasFixedSize( true );
        mRecyclerView.setLayoutManager( mLayoutManager );
        mRecyclerView.setItemAnimator( new DefaultItemAnimator( ) );
        // Goods rows are separated by a divider of size 10, attachment rows by one of size 1, both
        // in the same colour.
        DividerItemDecoration decoration = new DividerItemDecoration( getBaseContext( ),
                LinearLayoutManager.VERTICAL, 10, R.color.item_decoration );

        DividerItemDecoration decoration2 = new DividerItemDecoration( getBaseContext( ),
                LinearLayoutManager.VERTICAL, 1, R.color.item_decoration );

        mRecyclerView.addItemDecoration( decoration );

        //附件
        mFileAdapter = new FileAdapter(getBaseContext( ));
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager( getBaseContext( ) );
        mLayoutManager1.setOrientation( LinearLayoutManager.VERTICAL );
        mFilesView.setLayoutManager( mLayoutManager1 );
        mFilesView.addItemDecoration( decoration2 );
        // Tapping an attachment removes it from the displayed list and from the upload queue.
        mFileAdapter.setItemClickListener((view, position) -> {
            for (Map<String, Object> m : mFilesUp) {
                // Rows are matched by file path and only the first match is removed; breaking
                // right after remove keeps the for-each loop from continuing over a modified list.
                // Remote attachments have no entry in mFilesUp, so for them only the displayed row
                // goes.
                if (m.get("fPath").equals(mFileAdapter.getItemData(position).getFilePath())) {
                    mFilesUp.remove(m);
                    break;
                }
            }
            mFileAdapter.removeItem(position);
        });

        //报价
        mQuoteAdapter = new QuoteBidGoodsAdapter(getBaseContext( ));
        mQuoteAdapter.addItems(mTQuoteGoodsVo.getGoodsList());
        mRecyclerView.setAdapter(mQuoteAdapter);

        // Total is the sum of price times goodsNum over all rows, so every price must parse as a
        // double and every goodsNum as an int. Example: rows 12.50×4 and 3×10 give 50 + 30 = 80,
        // shown as ￥ followed by formatDouble(80.0).
        double price = 0.00;
        for (int i = 0; i < mQuoteAdapter.getItemCount( ); i++) {
            price += Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice( )) * Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum( ));
        }
        mTotalPrice.setText("￥" + LecoUtil.formatDouble(price));

        mQuoteAdapter.setItemClickListener(new QuoteBidGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

            }

            @Override
            public void onItemQuoteClick(View v, int choice, String action) {

                Intent intent;
                // enqType 1 or 2 opens BidGoodsQuoteActivity for goodsType 1 and BidQuoteActivity
                // otherwise, the latter also getting stockDirId and stockDirName as strings; any
                // other enqType opens EnquiryQuoteActivity.
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    if (mQuoteAdapter.getItemData(choice).getGoodsType() == 1) {
                        intent = new Intent(getBaseContext( ), BidGoodsQuoteActivity.class);
                    } else {
                        intent = new Intent(getBaseContext( ), BidQuoteActivity.class);

                        intent.putExtra("stockDirId", mQuoteAdapter.getItemData(choice).getStockDirId( ) + "");
                        intent.putExtra("stockDirName", mQuoteAdapter.getItemData(choice).getStockDirName( ) + "");
                    }
                } else {
                    intent = new Intent(getBaseContext( ), EnquiryQuoteActivity.class);
                }
                intent.putExtra("id", mQuoteAdapter.getItemData(choice).getId( ));
                intent.putExtra("name", name);
                // The row index travels to the edit screen and back, so onActivityResult knows
                // which row to update.
                intent.putExtra("pos", choice);
                intent.putExtra("packageId", mTQuote.getPackageId( ));
                intent.putExtra("data", mTQuoteGoodsVo);

                startActivityForResult(intent, QUOTE_NEW);
            }
        });

        // The mobile number is loaded once at startup when a session exists.
        if (mUserCache.isLogined()){
            getMobile(mUserCache.getUserSession());
        }
    }


    /**
     * 检查非空
     */
    private boolean check() {
        // Fields are checked in order, response time, then code, then attachments, and the first
        // failure shows its toast and returns false; input that is only whitespace counts as
        // empty.
        if (TextUtils.isEmpty(mAnswerTime.getText( ).toString( ).trim( ))) {
            LecoUtil.showToast(getBaseContext( ), "服务响应时间不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mAuthCode.getText( ).toString( ).trim( ))) {
            LecoUtil.showToast(getBaseContext( ), "请输入验证码");
            return false;
        }
        // Applies only when the quote demands a bid file; any displayed attachment, remote or
        // local, meets it.
        if (mTQuote.isMustUploadBidFile() && mFileAdapter.getItemCount() <= 0) {
            LecoUtil.showToast(getBaseContext( ), "请上传响应附件");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // 0x2 is the countdown message, so removing it keeps a pending tick from running after
            // the activity is gone.
            handler.removeMessages(0x2);
        }
    }

    // 上传附件
    @OnClick(R.id.up_attachment)
    void upAttachment() {
        // The picker's result is handled under QUOTE_FILE in onActivityResult.
        startActivityForResult(new Intent( getBaseContext( ), FilesAndAptActivity.class ), QUOTE_FILE);
    }

    // 点击验证
    @OnClick(R.id.send_auth)
    void auth() {
        if (mUserCache.isLogined( )) {
            // The button is disabled at once to block repeat requests; authCode re-enables it on
            // error or a non-200 reply, otherwise the handler countdown controls it.
            mSendAuth.setEnabled(false);
            authCode(mUserCache.getUserSession(), mTQuote.getPackageId());
        }
    }

    // 提交
    @OnClick(R.id.submit)
    void submit() {
        // mFiles is cleared and refilled with remote attachments on every submit, before
        // validation, so a second submit does not duplicate them; uploadFile appends the uploaded
        // ones later.
        mFiles.clear();
        if (mFileAdapter.getItemCount() > 0) {
            for (TAttachment it : mFileAdapter.getDataList()) {
                if (it.isHttp()) {
                    mFiles.add(it);
                }
            }
        }

        if (check()) {
            // With local files pending, the quote is sent only after the upload chain finishes;
            // with none it goes straight to quote. In both paths the quote is posted only when the
            // user is logged in.
            if (mFilesUp.size() > 0) {
                uploadFile(new File( mFilesUp.get( 0 ).get( "fPath" ).toString( ) ), 0);
            } else {
                if (mUserCache.isLogined( )) {
                    quote(mUserCache.getUserSession( ));
                }
            }
        }
    }

    /**
     * 报价
     */
    private void quote(String session) {
        // Without a network connection the quote is not sent; the progress dialog is closed and a
        // message is shown.
        if (LecoUtil.isNetworkAvailable(getBaseContext( )) == false) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            LecoUtil.showToast(getBaseContext(), "网络连接失败");
            return;
        }

        // Body keys are answerTime, attachments, quoteDetails and quoteRequireAttach.
        JSONObject jsonObject = new JSONObject();
        JSONArray attachments = new JSONArray();
        JSONArray goods = new JSONArray();
        JSONArray attach = new JSONArray();

        //竞价
        try {
            for (int i = 0; i < mQuoteAdapter.getItemCount( ); i++) {
                TQuoteGoodsVo.GoodsList goodsList = mQuoteAdapter.getItemData(i);
                JSONObject object = new JSONObject();

                // Row fields depend on enqType: for 1 or 2, brandId (left out for goodsType 1) and
                // freeSerTime; otherwise brandName and goodsName. Every row carries
                // commerceGoodsId and price.
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    if (mQuoteAdapter.getItemData(i).getGoodsType( ) != 1) {
                        object.put("brandId", goodsList.getBrandId( ));
                    }
                    object.put("freeSerTime", goodsList.getFreeSerTime( ));
                } else {
                    object.put("brandName", goodsList.getBrandName( ));
                    object.put("goodsName", goodsList.getGoodsName( ));
                }

                object.put("commerceGoodsId", goodsList.getId( ));
                object.put("price", goodsList.getPrice( ));

                goods.put(object);
            }

            // Holds the remote attachments gathered in submit plus any added by uploadFile.
            if (mFiles.size()>0){
                for (int i = 0; i < mFiles.size(); i++) {
                    JSONObject file = new JSONObject();
                    file.put("attachName", mFiles.get(i).getAttachName());
                    file.put("filePath", mFiles.get(i).getFilePath());
                    attachments.put(file);
                }
            }

            // Sent untrimmed, while check trims only to test for emptiness.
            jsonObject.put("answerTime", mAnswerTime.getText( ).toString( ));
            jsonObject.put("attachments", attachments);
            jsonObject.put("quoteDetails", goods);
            // Nothing is ever added to attach, so quoteRequireAttach is always an empty array
            // here.
            jsonObject.put("quoteRequireAttach", attach);
            String type = "";
            // enqType 1 or 2 maps to "inquiry", 3 to "gpw_enquiry", anything else to
            // "xzc_enquiry"; newQuote sends it with the auth code in the typecode map.
            if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                type = "inquiry";
            } else if (mTQuote.getEnqType() == 3) {
                type = "gpw_enquiry";
            } else {
                type = "xzc_enquiry";
            }

            // If building the JSON throws, newQuote is not called and the quote is not sent.
            newQuote(session, mTQuote.getPackageId( ), mAuthCode.getText( ).toString( ), type, jsonObject.toString( ));

        } catch (JSONException e) {
            e.printStackTrace( );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == QUOTE_NEW) {
                // "goods" is a JSON string with the edited fields; pos defaults to -1 when absent.
                String res = data.getStringExtra("goods");
                int pos = data.getIntExtra("pos", -1);

                try {
                    JSONObject obj = new JSONObject(res);
                    // Only keys present in the returned JSON overwrite the row; for example
                    // {"price":"9.9"} changes the price alone.
                    if (obj.has("brandId")) {
                        MLog.e("ddd brandId = " + obj.getString("brandId"));
                        mQuoteAdapter.getItemData(pos).setBrandId(obj.getString("brandId"));
                    }

                    if (obj.has("brandName")) {
                        String brandName = obj.getString("brandName");
                        mQuoteAdapter.getItemData(pos).setBrandName(brandName);
                    }

                    if (obj.has("goodsName")) {
                        String goodsName = obj.getString("goodsName");
                        mQuoteAdapter.getItemData(pos).setGoodsName(goodsName);
                    }

                    if (obj.has("price")) {
                        String price = obj.getString("price");
                        mQuoteAdapter.getItemData(pos).setPrice(price);
                    }
                    if (obj.has("freeSerTime")) {
                        String freeSerTime = obj.getString("freeSerTime");
                        mQuoteAdapter.getItemData(pos).setFreeSerTime(freeSerTime);
                    }

                    // The views are refreshed and the list is written back to the VO, so the next
                    // edit screen receives these edits.
                    mQuoteAdapter.notifyDataSetChanged( );
                    mTQuoteGoodsVo.setGoodsList(mQuoteAdapter.getDataList());

                    // Same total formula as in initUI, recomputed after the edit.
                    double price1 = 0.00;
                    for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
                        price1 += Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice()) * Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
                    }
                    mTotalPrice.setText("￥" + LecoUtil.formatDouble(price1));

                } catch (JSONException e) {
                    e.printStackTrace( );
                }
            }
            if (requestCode == QUOTE_FILE) {
                // Entries with an isHttp key are already on the server and are only shown and
                // marked; others are also queued in mFilesUp for upload at submit.
                List<Map<String, Object>> files = (List<Map<String, Object>>) data.getSerializableExtra("files");
                for (Map<String, Object> it : files) {
                    TAttachment file = new TAttachment();
                    file.setAttachName(it.get("fName").toString());
                    file.setFilePath(it.get("fPath").toString());
                    if (it.containsKey("isHttp")){
                        MLog.e("ddd 报价 http ====" + it.get("fName").toString());
                        file.setHttp(true);
                    } else {
                        MLog.e("ddd -报价-- 文件====" + it.get("fName").toString());
                        mFilesUp.add(it);
                    }
                    mFileAdapter.addItem(file);
                }
                // Attaching the adapter here is what first shows the attachment list, since initUI
                // never sets it.
                mFilesView.setAdapter(mFileAdapter);
            }
        }
    }


    /**
     * 获取手机号
     */
    private void getMobile(String session) {
        // On HTTP 200 the body text is shown as the number the code goes to, and an empty body
        // prompts the user to bind a phone number. On 400 the msg field of the error JSON is
        // shown; other codes and onError only log.
        mSubscription = Network.getApiServiceNoGson().getMobile(session).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MLog.e("getMobile onError");
            }

            @Override
            public void onNext(Response<Object> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    code_to.setText("验证码将发送至:" + response.body().toString());
                    if (TextUtils.isEmpty(response.body().toString())){
                        LecoUtil.showToast(getBaseContext(), "请进入账户设置绑定手机号");
                    }
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        String errStr = response.errorBody().string();
                        JSONObject obj = new JSONObject(errStr);
                        if (obj.has("msg")) {
                            String msg = obj.getString("msg");
                            LecoUtil.showToast(getBaseContext(), msg);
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
     * 获取验证码
     */
    private void authCode(String session, String packageId) {
        // Asks the server to send a code for this package; a 200 reply starts the countdown.
        mSubscription = Network.getApiServiceNoGson().authCode(session, packageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MLog.e("getMobile onError");
                mSendAuth.setEnabled(true);
            }

            @Override
            public void onNext(Response<Object> response) {
                // Any non-200 reply re-enables the button so the user can retry.
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    mSendAuth.setEnabled(true);
                }
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // Starts the countdown; the first tick shows "60秒".
                    handler.sendEmptyMessage(0x2);
                    LecoUtil.showToast(getBaseContext(), "验证码已发送");
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        String errStr = response.errorBody().string();
                        JSONObject obj = new JSONObject(errStr);
                        if (obj.has("msg")) {
                            String msg = obj.getString("msg");
                            LecoUtil.showToast(getBaseContext(), msg);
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


    private void authCodeTest(String session, String packageId) {
        mSubscription = Network.getApiServiceNoGson().authCodeTest(session, packageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MLog.e("getMobile onError");
            }

            @Override
            public void onNext(Response<Object> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    mAuthCode.setText(response.body().toString());
                } else {
                    int code = response.code();
                }
            }
        });

    }

    /**
     * 文件上传
     */
    private void uploadFile(File file, int pos) {
        // The file is read from its path and sent with content type multipart/form-data.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part header reads name="file"; filename="a.pdf", so the server receives a named file
        // rather than a plain field.
        MultipartBody.Part fileUpload = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

        // The layout is set after show() because AlertDialog installs its own content when first
        // shown, which would replace a layout set earlier.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside( false );
        // Back cancels the dialog; taps outside it do not.
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        TextView textView = alertDialog.findViewById(R.id.hint_content);
        textView.setText("附件上传中...");

        // Each call uploads exactly one file, the one at index pos, and onNext chains the next
        // call.
        mSubscription = Network.getApiService( ).uploadFile( fileUpload ).subscribeOn( Schedulers.io( ) ).observeOn( AndroidSchedulers.mainThread( ) ).subscribe( new Subscriber<Response<Object>>( ) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                LecoUtil.showToast(getBaseContext(), "文件上传失败");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // Example with two local files: upload 0 gives next 1, less than 2, so file 1
                    // uploads; that gives next 2, not less than 2, so quote runs.
                    int next = pos + 1;
                    try {
                        // The body is re-serialized with Gson and parsed as a JSONArray; only the
                        // first element's fileName and filePath are used, and an empty array adds
                        // nothing while the chain continues.
                        JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                        if (jsonArray.length() > 0) {
                            TAttachment file = new TAttachment();
                            file.setAttachName(jsonArray.getJSONObject(0).getString("fileName"));
                            file.setFilePath(jsonArray.getJSONObject(0).getString("filePath"));
                            mFiles.add(file);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (next >= mFilesUp.size()) {
                        if (mUserCache.isLogined( )) {
                            quote(mUserCache.getUserSession( ));
                        }
                    } else {
                        // Each step rereads mFilesUp by index, so the list must not change while
                        // uploads run.
                        File file2 = new File( mFilesUp.get( next ).get( "fPath" ).toString( ) );
                        uploadFile(file2, next);
                    }
                } else {
                    // A non-200 reply stops the chain: remaining files are not uploaded, the quote
                    // is not sent and the dialog closes.
                    LecoUtil.showToast(getBaseContext(), "文件上传失败");
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 新增报价 -- 竞价
     */
    private void newQuote(String session, String packageId, String code, String type, String data) {
        // Recreates the dialog if it is missing so show() below has an instance.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside( false );
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        TextView textView = alertDialog.findViewById(R.id.hint_content);
        textView.setText("报价中...");

        // The auth code and request type go in a separate map, while the quote JSON is the request
        // body.
        Map<String, Object> typecode = new HashMap<>();
        typecode.put("authCode", code);
        typecode.put("type", type);

        // The quote JSON built in quote is posted as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data);

        mSubscription = Network.getApiServiceNoGson().newQuote(session, packageId, typecode, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LecoUtil.showToast(getBaseContext(), "报价失败");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                // The dialog closes for every response code before branching.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                switch (response.code()) {
                    case HttpURLConnection.HTTP_OK:

                        // On success an analytics "bidding" event is logged, BidFm.BID_LIST is
                        // broadcast so its receiver can refresh, and the activity finishes.
                        Map<String, String> eventAttrs = new HashMap<>();
                        eventAttrs.put("type", "竞价");
                        MobclickAgent.onEvent(getBaseContext(), "bidding", eventAttrs);

                        Intent intent = new Intent(BidFm.BID_LIST);
                        sendBroadcast(intent);

                        LecoUtil.showToast(getBaseContext(), "新增报价成功");
                        QuoteBidNewActivity.this.finish();
                        break;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        try {
                            String errStr = response.errorBody().string();
                            JSONObject obj = new JSONObject(errStr);
                            // The server message is shown only when msg is present and not JSON
                            // null; otherwise a 400 shows nothing.
                            if (obj.has("msg") && !obj.isNull("msg")) {
                                String msg = obj.getString("msg");
                                LecoUtil.showToast(getBaseContext(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Any other status code gets the generic failure toast.
                        LecoUtil.showToast(getBaseContext(), "报价失败");
                        break;
                }
            }
        });
    }

}
