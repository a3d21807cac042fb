/*
 * Lets the user edit an existing quote. The flow loads the quote's goods lines and attachments
 * from the server, sends each goods line to a separate editing screen, accepts added or removed
 * attachments, and resubmits everything with a verification code. Control runs from onCreate or
 * onUserInfoUpdated to queryQuote, which fills mTQuoteGoodsVo and only then calls initUI to build
 * both lists. On submit, check validates the form, uploadFile chains through the locally picked
 * files in mWaitUP, and quote builds the JSON body that modifyQuote sends. mFiles holds the
 * attachment paths already on the server that go into the body, and a single progress dialog is
 * shared by every network call.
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
 * Extends UserInfoBasedActvity and uses its inherited mUserCache, mUnbinder and mSubscription;
 * each request below overwrites mSubscription with the latest subscription.
 */
public class QuoteBidModifyActivity extends UserInfoBasedActvity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.total_price)
    TextView mTotalPrice;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.files)
    RecyclerView mFilesView;

    /**
     * Request code for the per-goods editing screens; onActivityResult uses it to merge the
     * returned goods JSON into the matching row.
     */
    private static final int QUOTE_MODIFY = 10014;  //报价
    /**
     * Request code for the file picker; its result is turned into attachment rows and, for local
     * files, pending uploads.
     */
    private static final int QUOTE_FILE = 10016;  //文件

    private FileAdapter mFileAdapter;
    /**
     * Quote passed in through the "data" extra; its quote id, enquiry type, package id and
     * mustUploadBidFile flag drive loading, screen routing, request type and validation.
     */
    private TQuote mTQuote;
    /**
     * Replaced wholesale on each successful queryQuote; initUI reads it, and it is handed whole to
     * the editing screens.
     */
    private TQuoteGoodsVo mTQuoteGoodsVo;  // 接口返回的报价对象
    /**
     * One progress dialog reused by queryQuote, uploadFile and modifyQuote; each call shows it
     * before setting its content view.
     */
    private AlertDialog alertDialog;
    private QuoteBidGoodsAdapter mQuoteAdapter;
    /**
     * Attachments that already have a server path, which quote() sends as "attachments"; submit
     * rebuilds it from adapter rows flagged isHttp, and each successful upload appends the
     * server's returned name and path.
     */
    private List<TAttachment> mFiles = new ArrayList<>();

    /**
     * Picker maps for local files not yet uploaded, keyed "fPath" and "fName"; uploadFile walks it
     * by index, and removing a local attachment drops the first entry whose fPath matches.
     */
    private List<Map<String, Object>> mWaitUP = new ArrayList<>();

    @BindView(R.id.code_to)
    TextView code_to;
    @BindView(R.id.auth_code)
    EditText mAuthCode;
    @BindView(R.id.send_auth)
    RoundTextView mSendAuth;
    @BindView(R.id.quote_name)
    TextView mQuote_name;
    @BindView(R.id.answerTime)
    EditText mAnswerTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The quote is read from the intent before the layout is set; ButterKnife.bind must follow
        // setContentView so the bound views exist.
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            mTQuote = (TQuote) intent.getSerializableExtra("data");
        }
        setContentView(R.layout.quote_bid_modify_layout);
        mUnbinder = ButterKnife.bind(this);

        APP.getInstance().addActivity(this);

        // Nothing is requested while offline, so the screen stays empty until a later
        // onUserInfoUpdated retries.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            String type;
            // The quote is only loaded when it has an id, but the mobile number is fetched either
            // way.
            if (!TextUtils.isEmpty(mTQuote.getQuoteId())) {
                // Enquiry types 1 and 2 map to "inquiry", 3 maps to "gpw_enquiry", and any other
                // value, for example 0 or 4, maps to "xzc_enquiry"; onUserInfoUpdated and quote()
                // repeat the same mapping.
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    type = "inquiry";
                } else if (mTQuote.getEnqType() == 3) {
                    type = "gpw_enquiry";
                } else {
                    type = "xzc_enquiry";
                }
                queryQuote(mUserCache.getUserSession(), mTQuote.getQuoteId(), type);
            }
            getMobile(mUserCache.getUserSession());
        }
    }

    @Override
    public void onUserInfoUpdated(boolean isAuthSuccess, int type) {
        if (isAuthSuccess) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                String type1;
                if (!TextUtils.isEmpty(mTQuote.getQuoteId())) {
                    if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                        type1 = "inquiry";
                    } else if (mTQuote.getEnqType() == 3) {
                        type1 = "gpw_enquiry";
                    } else {
                        type1 = "xzc_enquiry";
                    }
                    queryQuote(mUserCache.getUserSession(), mTQuote.getQuoteId(), type1);
                }
                getMobile(mUserCache.getUserSession());
            }
        }
    }

    /**
     * Must run only after queryQuote has set mTQuoteGoodsVo, because every list and field here is
     * read from it.
     */
    private void initUI() {
        StatusBarUtil.setColor(QuoteBidModifyActivity.this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText(getResources().getString(R.string.tab_quote));

        // The goods list's layout manager refuses vertical scrolling, so its rows are never
        // scrolled inside the RecyclerView itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getBaseContext(),
                1, 10, R.color.item_decoration);

        DividerItemDecoration itemDecoration1 = new DividerItemDecoration(getBaseContext(),
                1, 1, R.color.item_decoration);
        // The goods list gets the decoration built with 10, and the files list gets the one built
        // with 1; both use the same color resource.
        mRecyclerView.addItemDecoration(itemDecoration);


        // Creating mFileAdapter here is what unlocks upAttachment and submit, which both return
        // early while it is null.
        mFileAdapter = new FileAdapter(getBaseContext());

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getBaseContext());
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mFilesView.setLayoutManager(linearLayoutManager1);

        mFilesView.addItemDecoration(itemDecoration1);
        if (mTQuoteGoodsVo.getAttachments() != null && mTQuoteGoodsVo.getAttachments().size() > 0) {
            for (TAttachment attachment : mTQuoteGoodsVo.getAttachments()) {
                // Server attachments are flagged isHttp so removing one skips the mWaitUP search
                // and submit keeps it in mFiles.
                attachment.setHttp(true);
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("fPath", attachment.getFilePath());
                stringObjectMap.put("fName", attachment.getAttachName());
                mFileAdapter.addItem(attachment);
                mFiles.add(attachment);
            }
        }
        mFilesView.setAdapter(mFileAdapter);


        mFileAdapter.setItemClickListener(new FileAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The row's data is fetched before removeItem, because afterwards the position
                // would point at a different row or none.
                TAttachment removed = mFileAdapter.getItemData(postion);
                mFiles.remove(removed);
                // Only local files have a pending upload entry to drop; the first map whose fPath
                // equals the attachment's path is removed.
                if (!removed.isHttp()) {
                    for (int i = 0; i < mWaitUP.size(); i++) {
                        if (String.valueOf(mWaitUP.get(i).get("fPath")).equals(removed.getFilePath())) {
                            mWaitUP.remove(i);
                            break;
                        }
                    }
                }
                mFileAdapter.removeItem(postion);
            }
        });

        mQuoteAdapter = new QuoteBidGoodsAdapter(getBaseContext());

        mQuoteAdapter.setItemClickListener(new QuoteBidGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

            }

            @Override
            public void onItemQuoteClick(View view, int postion, String txt) {
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    if (mTQuote.getEnqType() == 1) {
                        Intent intent = new Intent(getBaseContext(), BidGoodsQuoteActivity.class);
                        intent.putExtra("id", mQuoteAdapter.getItemData(postion).getId());
                        intent.putExtra("packageId", mTQuote.getPackageId());
                        intent.putExtra("name", mQuote_name.getText().toString());
                        intent.putExtra("pos", postion);
                        intent.putExtra("data", mTQuoteGoodsVo);
                        startActivityForResult(intent, QUOTE_MODIFY);
                    } else if (mTQuote.getEnqType() == 2) {
                        Intent intent = new Intent(getBaseContext(), BidQuoteActivity.class);
                        intent.putExtra("id", mQuoteAdapter.getItemData(postion).getId());
                        intent.putExtra("packageId", mTQuote.getPackageId());
                        intent.putExtra("name", mQuote_name.getText().toString());
                        intent.putExtra("pos", postion);
                        intent.putExtra("data", mTQuoteGoodsVo);
                        // String concatenation turns the value into text, so a null becomes the
                        // text "null".
                        intent.putExtra("stockDirId", "" + mQuoteAdapter.getItemData(postion).getStockDirId());
                        intent.putExtra("stockDirName", "" + mQuoteAdapter.getItemData(postion).getStockDirName());
                        startActivityForResult(intent, QUOTE_MODIFY);
                    }
                } else {
                    Intent intent = new Intent(getBaseContext(), EnquiryQuoteActivity.class);
                    intent.putExtra("id", mQuoteAdapter.getItemData(postion).getId());
                    intent.putExtra("packageId", mTQuote.getPackageId());
                    intent.putExtra("name", mQuote_name.getText().toString());
                    intent.putExtra("pos", postion);
                    intent.putExtra("data", mTQuoteGoodsVo);
                    startActivityForResult(intent, QUOTE_MODIFY);
                }
            }
        });
        // The adapter holds the goods list from the server object; onActivityResult edits these
        // rows in place and writes the list back.
        mQuoteAdapter.addItems(mTQuoteGoodsVo.getGoodsList());
        mRecyclerView.setAdapter(mQuoteAdapter);

        mAnswerTime.setText(mTQuoteGoodsVo.getAnswerTime());
        mQuote_name.setText(mTQuoteGoodsVo.getItemName());

        // Totals price times goodsNum over all rows, both parsed from strings. For example, prices
        // "12.5" and "3" with quantities "2" and "4" give 25 + 12 = 37.0, which is formatted by
        // LecoUtil.formatDouble and prefixed with the yuan sign.
        double totalPrice = 0.0;
        for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
            double price = Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice());
            int goodsNum = Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
            totalPrice += price * goodsNum;
        }
        mTotalPrice.setText("￥" + LecoUtil.formatDouble(totalPrice));

    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.upAttachment)
    void upAttachment() {
        // Picking files is ignored until initUI has built the file list.
        if (mFileAdapter == null) {
            return;
        }
        Intent intent = new Intent(getBaseContext(), FilesAndAptActivity.class);
        startActivityForResult(intent, QUOTE_FILE);
    }

    @OnClick(R.id.send_auth)
    void auth() {
        // Asks the server to send a code for this quote; on success authCode starts the resend
        // countdown.
        authCode(mUserCache.getUserSession(), mTQuote.getQuoteId());
    }

    @OnClick(R.id.bt_submit)
    void submit() {
        // Both adapters exist only after the quote loaded, so an early tap does nothing.
        if (mFileAdapter == null || mQuoteAdapter == null) {
            return;
        }
        // mFiles is rebuilt from the server-backed rows still in the adapter; local rows are added
        // back one by one as uploadFile completes them.
        mFiles.clear();
        if (mFileAdapter.getItemCount() > 0) {
            for (TAttachment attachment : mFileAdapter.getDataList()) {
                if (attachment.isHttp()) {
                    mFiles.add(attachment);
                }
            }
        }
        if (check()) {
            // With pending local files, the upload starts at index 0, and uploadFile chains
            // through the rest before calling quote; otherwise quote is sent at once.
            if (mWaitUP.size() > 0) {
                File f = new File(mWaitUP.get(0).get("fPath").toString());
                uploadFile(f, 0);
            } else {
                quote(mUserCache.getUserSession());
            }
        }
    }

    private void quote(String token) {
        // Offline submission returns silently, with no toast and no dialog.
        if (!LecoUtil.isNetworkAvailable(getBaseContext())) {
            return;
        }
        // Body fields: "quoteDetails" has one object per goods row, "attachments" comes from
        // mFiles, "quoteRequireAttach" is always an empty array, and "answerTime" is the field's
        // text.
        JSONObject bodyJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONArray jsonArray1 = new JSONArray();
        JSONArray jsonArray2 = new JSONArray();
        try {
            for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
                TQuoteGoodsVo.GoodsList goodsList = mQuoteAdapter.getItemData(i);
                JSONObject jsonObject = new JSONObject();
                // Types 1 and 2 send brandId, skipped when goodsType is 1, plus freeSerTime; other
                // types send brandName and goodsName instead. Every row sends commerceGoodsId and
                // price.
                if ((mTQuote.getEnqType() == 1) || (mTQuote.getEnqType() == 2)) {
                    if (mQuoteAdapter.getItemData(i).getGoodsType() != 1) {
                        jsonObject.put("brandId", goodsList.getBrandId());
                    }
                    jsonObject.put("freeSerTime", goodsList.getFreeSerTime());
                } else {
                    jsonObject.put("brandName", goodsList.getBrandName());
                    jsonObject.put("goodsName", goodsList.getGoodsName());
                }
                jsonObject.put("commerceGoodsId", goodsList.getId());
                jsonObject.put("price", goodsList.getPrice());
                jsonArray.put(jsonObject);
            }


            if (mFiles.size() > 0) {
                for (int i = 0; i < mFiles.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("attachName", mFiles.get(i).getAttachName());
                    jsonObject.put("filePath", mFiles.get(i).getFilePath());
                    jsonArray1.put(jsonObject);
                }
            }

            bodyJson.put("answerTime", mAnswerTime.getText().toString());
            bodyJson.put("attachments", jsonArray1);
            bodyJson.put("quoteDetails", jsonArray);
            bodyJson.put("quoteRequireAttach", jsonArray2);

            String type;
            if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                type = "inquiry";
            } else if (mTQuote.getEnqType() == 3) {
                type = "gpw_enquiry";
            } else {
                type = "xzc_enquiry";
            }
            // The verification code and type travel as query values beside the JSON body; a
            // JSONException above stops before any request.
            modifyQuote(token, mTQuote.getQuoteId(), mAuthCode.getText().toString(), type, bodyJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the resend countdown on the main thread; it is created in the instance initializer
     * below, so it exists before any request callback uses it.
     */
    private Handler handler;
    /**
     * Seconds elapsed in the current countdown, from 0 to 60; it is reset to 0 when the countdown
     * ends.
     */
    private int TIME = 0;

    {
        // 验证码倒计时
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 2 is the only one handled. While TIME is below 60 it disables the
                // button, shows 60 - TIME seconds, increments TIME and reposts itself after 1000
                // ms. Traced from TIME 0, the labels run from 60 down to 1, and the 61st message,
                // about a minute later, re-enables the button.
                switch (msg.what) {
                    case 2:
                        if (TIME >= 60) {
                            mSendAuth.setEnabled(true);
                            mSendAuth.setText("\u91cd\u65b0\u83b7\u53d6");
                            TIME = 0;
                            // Clears any other queued tick so a duplicate start cannot keep the
                            // countdown running past the reset.
                            handler.removeMessages(2);
                        } else {
                            mSendAuth.setEnabled(false);
                            mSendAuth.setText((60 - TIME) + "\u79d2");
                            TIME++;
                            handler.sendEmptyMessageDelayed(2, 1000);
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending ticks so the handler stops touching this screen's views after it is
            // destroyed.
            handler.removeMessages(2);
        }
    }

    /**
     * Checks run in order, answer time, then code, then the attachment, and only the first
     * failure's toast is shown. The attachment rule applies only when the quote requires a file,
     * and it counts every adapter row, both local and server-backed.
     */
    private boolean check() {
        boolean can = false;

        if (TextUtils.isEmpty(mAnswerTime.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "服务响应时间不能为空");
        } else if (TextUtils.isEmpty(mAuthCode.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入验证码");
        } else {
            if (mTQuote.isMustUploadBidFile() && mFileAdapter.getItemCount() <= 0) {
                LecoUtil.showToast(getBaseContext(), "请上传响应附件");
            } else {
                can = true;
            }

        }
        return can;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == QUOTE_MODIFY) {
                // Only keys present in the returned JSON overwrite the row at "pos"; for example,
                // {"price":"20"} changes the price and leaves the brand, name and service time as
                // they were.
                String goods = data.getStringExtra("goods");
                int position = data.getIntExtra("pos", -1);
                MLog.e("goods = " + goods);
                try {
                    JSONObject jsonObject = new JSONObject(goods);

                    if (jsonObject.has("brandId"))
                        mQuoteAdapter.getItemData(position).setBrandId(jsonObject.getString("brandId"));

                    if (jsonObject.has("brandName")) {
                        String brandName = jsonObject.getString("brandName");
                        mQuoteAdapter.getItemData(position).setBrandName(brandName);
                    }

                    if (jsonObject.has("goodsName")) {
                        String goodsName = jsonObject.getString("goodsName");
                        mQuoteAdapter.getItemData(position).setGoodsName(goodsName);
                    }

                    if (jsonObject.has("price")) {
                        String price = jsonObject.getString("price");
                        mQuoteAdapter.getItemData(position).setPrice(price);
                    }

                    if (jsonObject.has("freeSerTime")) {
                        String freeSerTime = jsonObject.getString("freeSerTime");
                        mQuoteAdapter.getItemData(position).setFreeSerTime(freeSerTime);
                    }


                    // After the merge, the list is redrawn and written back into mTQuoteGoodsVo so
                    // the next editing screen receives the updated object, and then the total is
                    // recomputed the same way initUI does it.
                    mQuoteAdapter.notifyDataSetChanged();
                    mTQuoteGoodsVo.setGoodsList(mQuoteAdapter.getDataList());
                    double totalPrice = 0.0;
                    for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
                        double price = Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice());
                        int goodsNum = Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
                        totalPrice += price * goodsNum;
                    }
                    mTotalPrice.setText("￥" + LecoUtil.formatDouble(totalPrice));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == QUOTE_FILE) {
                // Each picked map supplies a name and a path. Only an "isHttp" value parsing to
                // true marks the file as already on the server; any other file is queued in
                // mWaitUP for upload at submit time. Both kinds are shown in the list.
                List<Map<String, Object>> list = (List<Map<String, Object>>) data.getSerializableExtra("files");
                for (Map<String, Object> map : list) {
                    TAttachment attachment = new TAttachment();
                    attachment.setAttachName(map.get("fName").toString());
                    attachment.setFilePath(map.get("fPath").toString());

                    if (map.containsKey("isHttp") && Boolean.parseBoolean(map.get("isHttp").toString())) {
                        MLog.e("ddd 报价 http ====" + map.get("fName").toString());
                        attachment.setHttp(true);
                    } else {
                        MLog.e("ddd ---报价 文件====" + map.get("fName").toString());
                        mWaitUP.add(map);
                    }

                    mFileAdapter.addItem(attachment);
                }
                // Setting the same adapter again makes the list redraw with the added rows.
                mFilesView.setAdapter(mFileAdapter);
            }
        }
    }

    private void queryQuote(String token, String id, String type) {
        // The dialog is created once and reused; show comes before setContentView so the dialog's
        // window exists when the progress layout is applied.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);

        Map<String, Object> map = new HashMap<>();
        // The enquiry type string goes into the query map as "type".
        map.put("type", type);
        mSubscription = Network.getApiService().queryQuote(token, id, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("quoteGoodsList onError");
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // Non-200 responses and empty bodies only dismiss the dialog, so the
                        // screen stays unfilled.
                        if (resultJson.code() == 200) {
                            if (mTQuoteGoodsVo == null) {
                                mTQuoteGoodsVo = new TQuoteGoodsVo();
                            }
                            if (resultJson.body() != null) {
                                // The untyped body is serialized back to JSON and parsed as
                                // TQuoteGoodsVo, which converts the generic map into the typed
                                // model before initUI reads it.
                                mTQuoteGoodsVo = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(resultJson.body()), TQuoteGoodsVo.class);
                                initUI();
                            }
                        }
                    }
                });
    }

    private void getMobile(String token) {
        // Uses the service variant named NoGson, and the body is used only through toString for
        // display.
        mSubscription = Network.getApiServiceNoGson().getMobile(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("getMobile onError");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            // Shows where the code will be sent; an empty number also triggers a
                            // prompt to bind a phone in account settings.
                            code_to.setText("验证码将发送至:" + resultJson.body().toString());
                            if (TextUtils.isEmpty(resultJson.body().toString())) {
                                LecoUtil.showToast(getBaseContext(), "请进入账户设置绑定手机号");
                            }
                        } else if (resultJson.code() == 400) {
                            try {
                                // A 400 response carries a JSON error body, and its "msg" is shown
                                // when present; read or parse errors are only printed.
                                String err = resultJson.errorBody().string();
                                JSONObject jsonObject = new JSONObject(err);
                                if (jsonObject.has("msg")) {
                                    LecoUtil.showToast(getBaseContext(), jsonObject.getString("msg"));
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

    private void authCode(String token, String id) {
        // Requests a verification code for the quote id; only a 200 response starts the countdown.
        mSubscription = Network.getApiServiceNoGson().authCode(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("authCode onError");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            // Sending message 2 starts the countdown loop in the handler from the
                            // current TIME.
                            handler.sendEmptyMessage(2);
                            LecoUtil.showToast(getBaseContext(), "验证码已发送");
                        } else if (resultJson.code() == 400) {
                            try {
                                String err = resultJson.errorBody().string();
                                JSONObject jsonObject = new JSONObject(err);
                                if (jsonObject.has("msg")) {
                                    LecoUtil.showToast(getBaseContext(), jsonObject.getString("msg"));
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

    private void authCodeTest(String token, String id) {
        // On 200 the response body is written straight into the code field; a 400 response does
        // nothing.
        mSubscription = Network.getApiServiceNoGson().authCodeTest(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("authCode onError");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            mAuthCode.setText(resultJson.body().toString());
                        } else if (resultJson.code() == 400) {
                        }
                    }
                });
    }

    /**
     * Uploads mWaitUP[position] and, on success, moves on to the next index, calling quote once
     * the index reaches the list size. With two pending files, the calls run uploadFile(0), then
     * uploadFile(1), then quote. A non-200 response shows a toast and stops the chain, so no quote
     * is sent.
     */
    private void uploadFile(File file, final int position) {
        Map<String, RequestBody> map = new LinkedHashMap<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Retrofit uses a map key as the part name in the Content-Disposition header, so this key
        // yields name "file" with the file's name as its filename.
        map.put("file\";filename=\"" + file.getName(), requestBody);

        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        ((TextView) alertDialog.findViewById(R.id.hint_content)).setText("附件上传中...");
        mSubscription = Network.getApiService().uploadFile(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            int pos = position;
                            try {

                                // Only the first entry of the returned array is used, and its
                                // fileName and filePath become an attachment in mFiles.
                                JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                if (jsonArray.length() > 0) {
                                    TAttachment attachment = new TAttachment();
                                    attachment.setAttachName(jsonArray.getJSONObject(0).getString("fileName"));
                                    attachment.setFilePath(jsonArray.getJSONObject(0).getString("filePath"));
                                    mFiles.add(attachment);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // pos counts the files finished; reaching mWaitUP's size means every
                            // local file is uploaded.
                            pos = pos + 1;
                            if (pos >= mWaitUP.size()) {
                                quote(mUserCache.getUserSession());
                            } else {
                                File f = new File(mWaitUP.get(pos).get("fPath").toString());
                                uploadFile(f, pos);
                            }
                        } else {
                            LecoUtil.showToast(getBaseContext(), "文件上传失败");
                        }
                    }
                });
    }

    private void modifyQuote(String token, String id, String code, String type, String json) {
        MLog.e("modifyQuote   =========  " + json);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        // The code and type go as query values, and the body is sent as UTF-8 JSON.
        Map<String, Object> map = new HashMap<>();
        map.put("authCode", code);
        map.put("type", type);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        mSubscription = Network.getApiServiceNoGson().modifyQuote(token, id, map, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        LecoUtil.showToast(getBaseContext(), "修改报价失败");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // A 200 response logs an analytics event, broadcasts the list-updated
                        // action, shows a toast and closes the screen. A 400 response shows the
                        // server's "msg" only when it is present and not null, and any other code
                        // shows a generic failure toast.
                        switch (resultJson.code()) {

                            case 200:
                                Map<String, String> mobmap = new HashMap<>();
                                mobmap.put("type", "竞价");
                                MobclickAgent.onEvent(getBaseContext(), "bidding", mobmap);

                                // Sent as an implicit broadcast with this action string, so any
                                // receiver registered for it is told that the bid list changed.
                                Intent intent = new Intent("bid list updated broadcast action");
                                sendBroadcast(intent);
                                LecoUtil.showToast(getBaseContext(), "修改报价成功");
                                finish();
                                break;
                            case 400:
                                try {
                                    String err = resultJson.errorBody().string();
                                    JSONObject jsonObject = new JSONObject(err);
                                    if (jsonObject.has("msg") && !jsonObject.isNull("msg"))
                                        LecoUtil.showToast(getBaseContext(), jsonObject.getString("msg"));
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
