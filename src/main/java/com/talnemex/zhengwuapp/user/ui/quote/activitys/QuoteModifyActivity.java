/*
 * Loads an existing quote, lets the user edit it, and sends the changed quote back to the server.
 * onCreate reads a TQuote from the intent, then calls queryQuote and getMobile. queryQuote's
 * success parses a TQuoteGoodsVo and calls initUI, which fills the goods,
 * qualification-requirement, qualification-file and attachment lists and shows the total price.
 * Child screens return edits through onActivityResult, keyed by three request codes. Submitting
 * validates the input, uploads queued local qualification files one by one, then local
 * attachments, then posts the JSON quote through modifyQuote. A Handler runs a 60-second countdown
 * on the button that sends the verification code.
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
import com.talnemex.zhengwuapp.user.ui.WebViewActivity;
import com.talnemex.zhengwuapp.user.ui.quote.adapter.FileAdapter;
import com.talnemex.zhengwuapp.user.ui.quote.adapter.QuoteGoodsAdapter;
import com.talnemex.zhengwuapp.user.ui.quote.adapter.ZZsmAdapter;
import com.talnemex.zhengwuapp.user.ui.quote.adapter.ZizhiFileAdapter;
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
 * Fields used but not declared here, such as mUserCache, mUnbinder and mSubscription, come from
 * the superclass chain, as does the onUserInfoUpdated callback.
 */
public class QuoteModifyActivity extends UserInfoBasedActvity {
    /**
     * These request codes tell results apart in onActivityResult. QUOTE_MODIFY comes back from the
     * goods edit screens that balance opens, QUOTE_ZIZHI from FilesZizhiActivity, and QUOTE_FILE
     * from FilesAndAptActivity.
     */
    private static final int QUOTE_MODIFY = 10014;
    private static final int QUOTE_ZIZHI = 10015;
    private static final int QUOTE_FILE = 10016;
    /**
     * Shows the phone number the verification code will go to; getMobile fills it in.
     */
    @BindView(R.id.code_to)
    TextView code_to;
    @BindView(R.id.answerTime)
    EditText mAnswerTime;
    @BindView(R.id.auth_code)
    EditText mAuthCode;
    @BindView(R.id.send_auth)
    RoundTextView mSendAuth;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.zizhi_list)
    RecyclerView mZizhiList;
    @BindView(R.id.total_price)
    TextView mTotalPrice;
    @BindView(R.id.files)
    RecyclerView mFilesView;
    @BindView(R.id.quote_name)
    TextView mQuote_name;
    @BindView(R.id.title)
    TextView mTitle;

    private QuoteGoodsAdapter mQuoteAdapter;
    private FileAdapter mFileAdapter;
    private ZizhiFileAdapter mZizhiAdapter;
    @BindView(R.id.zizhi_sm)
    RecyclerView mZizhism;
    private ZZsmAdapter mZZsmAdapter;
    private AlertDialog alertDialog;
    /**
     * Read from the intent extra "data" in onCreate. It supplies the quote id, the enquiry type,
     * the terms URL, the package id and the must-upload-bid-file flag.
     */
    private TQuote mTQuote;
    /**
     * Assigned in queryQuote's success handler, before initUI runs. initUI, submit and the result
     * handlers all read it without a null check, so they depend on that load having finished.
     */
    private TQuoteGoodsVo mTQuoteGoodsVo;
    /**
     * mZizhiPos holds, for each listed qualification file in list order, the index of its ZZsm
     * row. mFilesZizhiUp holds local qualification files waiting for upload.
     */
    private List<Integer> mZizhiPos = new ArrayList<>();
    private List<TQuoteGoodsVo.QuoteRequireAttach> mFilesZizhiUp = new ArrayList<>();
    /**
     * Attachments to send as "attachments": server-side ones (isHttp) plus those uploaded during
     * submit. submit clears and rebuilds it before each upload chain.
     */
    private List<TAttachment> mFiles = new ArrayList<>();
    /**
     * Local attachment files waiting for upload, in upload order, as the maps FilesAndAptActivity
     * returned, with keys "fPath" and "fName".
     */
    private List<Map<String, Object>> mFilesUp = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        // The extra "data" is cast straight to TQuote. The code further down calls methods on
        // mTQuote, so this screen must be started with that extra.
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("data");
            mTQuote = (TQuote) serializable;
        }

        // The content view must be set before ButterKnife.bind, because binding looks up the
        // @BindView ids in the inflated layout.
        this.setContentView(R.layout.quote_complete_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);

        // Enquiry type chooses the query "type": 1 or 2 give "inquiry", 3 gives "gpw_enquiry", and
        // any other value gives "xzc_enquiry". quote() uses the same mapping when it sends the
        // changes. Without a network connection or a login, no request runs, so initUI is never
        // reached and the lists stay empty.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            if (mUserCache.isLogined()) {

                if (!TextUtils.isEmpty(mTQuote.getQuoteId())) {
                    if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2)//竞价
                        queryQuote(mUserCache.getUserSession(), mTQuote.getQuoteId(), "inquiry");
                    else if (mTQuote.getEnqType() == 3)
                        queryQuote(mUserCache.getUserSession(), mTQuote.getQuoteId(), "gpw_enquiry");
                    else queryQuote(mUserCache.getUserSession(), mTQuote.getQuoteId(), "xzc_enquiry");
                }
                // The phone number is fetched even when the quote id is empty, so the code target
                // can show without the quote details.
                getMobile(mUserCache.getUserSession());
            }
        }
    }

    @Override
    public void onUserInfoUpdated(boolean isSuccess, int action) {
        // Repeats the onCreate loading once user info has been refreshed successfully. The action
        // argument is not read, and unlike onCreate this path does not check isLogined.
        if (isSuccess && LecoUtil.isNetworkAvailable(getBaseContext())) {
            if (!TextUtils.isEmpty(mTQuote.getQuoteId())) {
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2)//竞价
                    queryQuote(mUserCache.getUserSession(), mTQuote.getQuoteId(), "inquiry");
                else if (mTQuote.getEnqType() == 3)
                    queryQuote(mUserCache.getUserSession(), mTQuote.getQuoteId(), "gpw_enquiry");
                else queryQuote(mUserCache.getUserSession(), mTQuote.getQuoteId(), "xzc_enquiry");
            }
            getMobile(mUserCache.getUserSession());
        }
    }

    /**
     * Builds the screen from mTQuoteGoodsVo. It has four RecyclerViews: goods (mRecyclerView),
     * requirement rows (mZizhism, ZZsmAdapter), qualification files (mZizhiList, ZizhiFileAdapter)
     * and attachments (mFilesView, FileAdapter).
     */
    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText(getResources().getString(R.string.tab_quote));

        // canScrollVertically returns false, so the goods list never scrolls vertically by itself.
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
        // The three decorations differ only in their third argument and color. The first goes on
        // the goods list, the second on the attachment and qualification-file lists, and the white
        // one on the requirement rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getBaseContext(), 1, 10, R.color.item_decoration);
        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(getBaseContext(), 1, 1, R.color.item_decoration);
        DividerItemDecoration dividerItemDecoration3 = new DividerItemDecoration(getBaseContext(), 1, 5, R.color.white);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mZizhism.setHasFixedSize(true);
        mZizhism.setLayoutManager(linearLayoutManager1);
        mZizhism.addItemDecoration(dividerItemDecoration3);
        mZZsmAdapter = new ZZsmAdapter(getBaseContext());
        mZizhiAdapter = new ZizhiFileAdapter(getBaseContext());
        // Every required attachment becomes one ZZsm row at index i. Those flagged
        // isReqUploadAttach are also listed in mZizhiAdapter, with i recorded in mZizhiPos.
        // Example: requirements A (no upload), B (upload), C (upload) give rows 0, 1 and 2, the
        // file list [B, C], and mZizhiPos [1, 2]. These preloaded entries are not queued in
        // mFilesZizhiUp, so they are not uploaded again on submit.
        if (mTQuoteGoodsVo.getQuoteRequireAttach().size() > 0) {
            for (int i = 0; i < mTQuoteGoodsVo.getQuoteRequireAttach().size(); i++) {
                TQuoteGoodsVo.QuoteRequire qr = new TQuoteGoodsVo.QuoteRequire();
                qr.setAttachName(mTQuoteGoodsVo.getQuoteRequireAttach().get(i).getAttachName());
                qr.setAttachPath(mTQuoteGoodsVo.getQuoteRequireAttach().get(i).getAttachPath());
                qr.setQuoteRequestId(mTQuoteGoodsVo.getQuoteRequireAttach().get(i).getQuoteRequestId());
                qr.setQuoteRequest(mTQuoteGoodsVo.getQuoteRequireAttach().get(i).getQuoteRequest());
                qr.setOrd(mTQuoteGoodsVo.getQuoteRequireAttach().get(i).getOrd());
                qr.setReqUploadAttach(mTQuoteGoodsVo.getQuoteRequireAttach().get(i).isReqUploadAttach());
                mZZsmAdapter.addItem(qr);
                if (mTQuoteGoodsVo.getQuoteRequireAttach().get(i).isReqUploadAttach()) {
                    mZizhiAdapter.addItem(mTQuoteGoodsVo.getQuoteRequireAttach().get(i));
                    mZizhiPos.add(i);
                }
            }
        }
        mZizhism.setAdapter(mZZsmAdapter);
        //资质说明点击
        mZZsmAdapter.setItemClickListener((view, postion) -> {
            // Tapping a requirement row opens the file picker with that row's index as "pos"; the
            // picked files come back under QUOTE_ZIZHI.
            Intent intent1 = new Intent(getBaseContext(), FilesZizhiActivity.class);
            intent1.putExtra("pos", postion);
            startActivityForResult(intent1, QUOTE_ZIZHI);
        });
        //资质文件点击删除
        mZizhiAdapter.setItemClickListener((view, postion) -> {
            //将文件路径删除
            if (mZZsmAdapter.getItemCount() > 0) {
                // The path must be cleared before the row is dropped from mZizhiPos, because
                // mZizhiPos.get(postion) is what finds the ZZsm row. The later remove takes the
                // index, so the entry at that position is dropped.
                mZZsmAdapter.getItemData(mZizhiPos.get(postion)).setAttachPath("");
                mZZsmAdapter.notifyDataSetChanged();
            }
            // List.remove(Object) drops the matching queued local file so it will not be uploaded.
            // A preloaded or server-side entry is not in the queue, so nothing is removed.
            // Example: with mZizhiPos [1, 2], tapping position 0 clears row 1's path and leaves
            // mZizhiPos as [2]. Afterwards check fails until the file count again matches the
            // number of rows that require upload.
            mFilesZizhiUp.remove(mZizhiAdapter.getItemData(postion));
            //列表中删除
            mZizhiAdapter.removeItem(postion);
            //保存标识的集合中删除
            if (mZizhiPos.contains(mZizhiPos.get(postion)))
                mZizhiPos.remove((int) postion);
        });

        //文件上传
        mFileAdapter = new FileAdapter(getBaseContext());
        // Unlike the goods and requirement lists, the attachment list keeps the default layout
        // manager, which can scroll.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getBaseContext());
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        mFilesView.setLayoutManager(linearLayoutManager2);
        mFilesView.addItemDecoration(dividerItemDecoration2);
        //显示上传的文件
        if (mTQuoteGoodsVo.getAttachments() != null && mTQuoteGoodsVo.getAttachments().size() > 0) {
            for (TAttachment tAttachment : mTQuoteGoodsVo.getAttachments()) {
                tAttachment.setHttp(true);
                Map<String, Object> map = new HashMap<>();
                map.put("fPath", tAttachment.getFilePath());
                map.put("fName", tAttachment.getAttachName());
                mFileAdapter.addItem(tAttachment);
                //保存已上传的文件
                mFiles.add(tAttachment);
            }
        }
        mFilesView.setAdapter(mFileAdapter);
        // Deleting an attachment removes it from mFiles. For a local file it also removes the
        // first queued map whose "fPath" equals the item's path. Then the row is dropped from the
        // adapter. If the same path was queued twice, one tap removes only one queue entry.
        mFileAdapter.setItemClickListener((view, postion) -> {
            TAttachment item = mFileAdapter.getItemData(postion);
            //从保存已上传的文件列表中删除
            mFiles.remove(item);
            if (!item.isHttp()) {
                for (int i = 0; i < mFilesUp.size(); i++) {
                    if (item.getFilePath().equals(mFilesUp.get(i).get("fPath").toString())) {
                        mFilesUp.remove(i);
                        break;
                    }
                }
            }
            //从RecyclerView的 Adapter中删除
            mFileAdapter.removeItem(postion);
        });

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getBaseContext());
        linearLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        mZizhiList.setLayoutManager(linearLayoutManager3);
        mZizhiList.addItemDecoration(dividerItemDecoration2);
        mZizhiList.setAdapter(mZizhiAdapter);

        // onItemClick does nothing. The quote button on a goods row calls balance, which opens the
        // matching edit screen if the request succeeds.
        mQuoteAdapter = new QuoteGoodsAdapter(getBaseContext());
        mQuoteAdapter.setItemClickListener(new QuoteGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
            }

            @Override
            public void onItemQuoteClick(View view, int postion, String goodinfo) {
                // With no network, only a toast appears and no edit screen opens.
                if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                    balance(mUserCache.getUserSession(), postion);
                } else {
                    LecoUtil.showToast(getBaseContext(), "请检查网络连接");
                }
            }
        });

        mQuoteAdapter.addItems(mTQuoteGoodsVo.getGoodsList());
        mRecyclerView.setAdapter(mQuoteAdapter);
        // The answer time and item name are prefilled from the loaded quote; check later requires
        // the answer time not to be blank.
        mAnswerTime.setText(mTQuoteGoodsVo.getAnswerTime());
        mQuote_name.setText(mTQuoteGoodsVo.getItemName());
        // Total is the sum of price times quantity. Price is parsed as a double and quantity as an
        // int, both from strings, so a non-numeric value throws NumberFormatException. Example:
        // prices "12.5" and "3" with quantities "4" and "2" give 50 + 6 = 56, shown after the ￥
        // sign through LecoUtil.formatDouble.
        double total = 0;
        for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
            double price = Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice());
            int num = Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
            total += price * num;
        }
        mTotalPrice.setText("￥" + LecoUtil.formatDouble(total));
    }


    /**
     * Seconds elapsed in the current code countdown; the handler resets it to 0 when the countdown
     * ends.
     */
    private int TIME = 0;
    /**
     * The Handler is created with no Looper while the activity is being built, so it runs on the
     * main thread and may touch views. Message 2 is the countdown tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Each tick with TIME under 60 shows 60 - TIME seconds and posts the next tick
                    // one second later. Trace: TIME 0 shows 60, TIME 59 shows 1, and at TIME 60
                    // the button is enabled again and TIME goes back to 0. The button stays
                    // disabled during the countdown, so a second countdown cannot start while one
                    // is running.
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
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so that no delayed message updates mSendAuth after the
        // activity is destroyed.
        super.onDestroy();
        if (handler != null)
            handler.removeMessages(2);
    }

    @OnClick(R.id.back)
    void back() {
        this.finish();
    }

    @OnClick(R.id.up_attachment)
    void upAttachment() {
        // The chosen files return under QUOTE_FILE as a list of maps.
        Intent intent = new Intent(getBaseContext(), FilesAndAptActivity.class);
        startActivityForResult(intent, QUOTE_FILE);
    }

    @OnClick(R.id.terms)
    void tiaokuan() {
        Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
        intent.putExtra("title", "商务条款及其他");
        // Appending "" turns the URL into a String; a null termsUrl becomes the text "null".
        intent.putExtra("url", mTQuote.getTermsUrl() + "");
        startActivity(intent);

    }

    @OnClick(R.id.send_auth)
    void auth() {
        // Asks the server to send a code for this quote; on HTTP 200, authCode starts the
        // countdown.
        authCode(mUserCache.getUserSession(), mTQuote.getQuoteId());
    }

    @OnClick(R.id.submit)
    void submit() {
        // mFiles is rebuilt from the server-side attachments still listed. A failed earlier submit
        // may already have added uploaded copies, and the queued local files are uploaded again
        // below, so without the clear the list would get duplicates.
        mFiles.clear();
        if (mFileAdapter.getItemCount() > 0) {
            for (TAttachment tAttachment : mFileAdapter.getDataList()) {
                if (tAttachment.isHttp())
                    mFiles.add(tAttachment);
            }
        }

        // The upload chain is: qualification queue from index 0 (type 0), then attachment queue
        // from index 0 (type 1), then quote. Each step is started from uploadFile's success
        // handler. With both queues empty, the quote is sent at once.
        if (check()) {
            if (mFilesZizhiUp.size() > 0) {
                File file = new File(mFilesZizhiUp.get(0).getAttachPath());
                uploadFile(file, 0, 0);
            } else if (mFilesUp.size() > 0) {
                File file = new File(mFilesUp.get(0).get("fPath").toString());
                uploadFile(file, 0, 1);
            } else {
                // When the user is not logged in, submit does nothing further and shows no
                // message.
                if (mUserCache.isLogined()) {
                    quote(mUserCache.getUserSession());
                }
            }
        }
    }

    /**
     * Builds the JSON body for modifyQuote from the current adapters and fields, then sends it.
     * With no network, nothing is sent and no message is shown.
     */
    private void quote(String token) {
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            JSONObject jsonObject = new JSONObject();
            JSONArray arrAttachments = new JSONArray();
            JSONArray arrQuoteDetails = new JSONArray();
            JSONArray arrQuoteRequire = new JSONArray();
            try {
                for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
                    TQuoteGoodsVo.GoodsList tGoodsList = mQuoteAdapter.getItemData(i);
                    JSONObject jsonObject1 = new JSONObject();
                    // For enquiry types 1 and 2, a row sends brandId (except when goodsType is 1)
                    // and freeSerTime. Other types send brandName and goodsName instead. Every row
                    // sends its id as commerceGoodsId and its price as a string.
                    if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {//竞价
                        if (mQuoteAdapter.getItemData(i).getGoodsType() != 1) {
                            jsonObject1.put("brandId", tGoodsList.getBrandId());
                        }
                        jsonObject1.put("freeSerTime", tGoodsList.getFreeSerTime());
                    } else {
                        jsonObject1.put("brandName", tGoodsList.getBrandName());
                        jsonObject1.put("goodsName", tGoodsList.getGoodsName());
                    }
                    jsonObject1.put("commerceGoodsId", tGoodsList.getId());
                    jsonObject1.put("price", tGoodsList.getPrice());
                    arrQuoteDetails.put(jsonObject1);
                }
                // Each entry in mFiles, whether server-side or just uploaded, becomes an
                // {attachName, filePath} object.
                if (mFiles.size() > 0) {
                    for (int i = 0; i < mFiles.size(); i++) {
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("attachName", mFiles.get(i).getAttachName());
                        jsonObject2.put("filePath", mFiles.get(i).getFilePath());
                        arrAttachments.put(jsonObject2);
                    }
                }

                // Every requirement row is sent, including rows that need no upload. attachPath is
                // whatever the row holds now: the loaded value, a path the user picked, or the
                // server path that uploadFile wrote.
                if (mZZsmAdapter.getItemCount() > 0) {
                    for (int i = 0; i < mZZsmAdapter.getItemCount(); i++) {
                        JSONObject jsonObject3 = new JSONObject();
                        jsonObject3.put("attachName", mZZsmAdapter.getItemData(i).getAttachName());
                        jsonObject3.put("attachPath", mZZsmAdapter.getItemData(i).getAttachPath());
                        jsonObject3.put("ord", mZZsmAdapter.getItemData(i).getOrd());
                        jsonObject3.put("quoteRequest", mZZsmAdapter.getItemData(i).getQuoteRequest());
                        jsonObject3.put("quoteRequestId", mZZsmAdapter.getItemData(i).getQuoteRequestId());
                        jsonObject3.put("reqUploadAttach", mZZsmAdapter.getItemData(i).isReqUploadAttach());
                        arrQuoteRequire.put(jsonObject3);
                    }
                }

                // Resulting body shape: {"answerTime": ..., "attachments": [...], "quoteDetails":
                // [...], "quoteRequireAttach": [...]}.
                jsonObject.put("answerTime", mAnswerTime.getText().toString());
                jsonObject.put("attachments", arrAttachments);
                jsonObject.put("quoteDetails", arrQuoteDetails);
                jsonObject.put("quoteRequireAttach", arrQuoteRequire);
                String type = "";
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {//竞价
                    type = "inquiry";
                } else if (mTQuote.getEnqType() == 3) {
                    type = "gpw_enquiry";
                } else type = "xzc_enquiry";
                modifyQuote(token, mTQuote.getQuoteId(), mAuthCode.getText().toString(), type, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the checks in order and toasts at the first failure: answer time not blank, auth code
     * not blank, qualification files present, then the bid attachment if the quote requires it.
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

        int i = 0;
        if (mZZsmAdapter.getItemCount() > 0) {
            for (TQuoteGoodsVo.QuoteRequire tQuoteRequireAttachList : mZZsmAdapter.getDataList())
                if (tQuoteRequireAttachList.isReqUploadAttach())
                    i++;
        }
        // Only totals are compared: the number of rows that require an upload against the number
        // of listed qualification files. Example: two rows require upload and one file is listed,
        // so 2 != 1 and submit stops.
        if (i != mZizhiAdapter.getItemCount()) {
            LecoUtil.showToast(getBaseContext(), "请上传资质文件");
            return false;
        }
        // The attachment count covers both server-side and local files in the adapter.
        if (mTQuote.isMustUploadBidFile() && mFileAdapter.getItemCount() <= 0) {
            LecoUtil.showToast(getBaseContext(), "请上传响应附件");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == QUOTE_MODIFY) {
                // The edit screen returns "goods" as a JSON string and "pos" as the goods row
                // index. Only keys present in the JSON overwrite fields of that row.
                String goods = data.getStringExtra("goods");
                int pos = data.getIntExtra("pos", -1);
                try {
                    JSONObject jsonObject = new JSONObject(goods);
                    if (jsonObject.has("brandId"))
                        mQuoteAdapter.getItemData(pos).setBrandId(jsonObject.getString("brandId"));
                    if (jsonObject.has("brandName")) {
                        String brandName = jsonObject.getString("brandName");
                        mQuoteAdapter.getItemData(pos).setBrandName(brandName);
                    }
                    if (jsonObject.has("goodsName")) {
                        String goodsName = jsonObject.getString("goodsName");
                        mQuoteAdapter.getItemData(pos).setGoodsName(goodsName);
                    }
                    if (jsonObject.has("price")) {
                        String price = jsonObject.getString("price");
                        mQuoteAdapter.getItemData(pos).setPrice(price);
                    }
                    mQuoteAdapter.notifyDataSetChanged();
                    // The edited list is written back into mTQuoteGoodsVo, which balance passes as
                    // "data" to the next edit screen.
                    mTQuoteGoodsVo.setGoodsList(mQuoteAdapter.getDataList());
                    // The total is recomputed from every row in the same way as in initUI.
                    double total = 0;
                    for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
                        double price = Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice());
                        int num = Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
                        total += price * num;
                    }
                    mTotalPrice.setText("￥" + LecoUtil.formatDouble(total));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == QUOTE_ZIZHI) {
                // isHttp false, the default, means the returned files are local and must be queued
                // for upload. pos is the requirement row index, and "zizhi" is a list of maps with
                // "fName" and "fPath".
                boolean is = data.getBooleanExtra("isHttp", false);
                int pos = data.getIntExtra("pos", 0);
                Serializable serializable = data.getSerializableExtra("zizhi");
                List<Map<String, Object>> mStringList = (List<Map<String, Object>>) serializable;
                for (Map<String, Object> map : mStringList) {
                    TQuoteGoodsVo.QuoteRequireAttach qr = new TQuoteGoodsVo.QuoteRequireAttach();
                    qr.setAttachName(map.get("fName").toString());
                    qr.setAttachPath(map.get("fPath").toString());
                    // ord is set to the row index pos, not copied from the row's own ord.
                    qr.setOrd(pos);
                    qr.setQuoteRequest(mZZsmAdapter.getItemData(pos).getQuoteRequest());
                    qr.setQuoteRequestId(mZZsmAdapter.getItemData(pos).getQuoteRequestId());
                    qr.setReqUploadAttach(mZZsmAdapter.getItemData(pos).isReqUploadAttach());
                    mZizhiAdapter.addItem(qr);
                    // The row index is recorded once per listed file, so mZizhiPos stays in step
                    // with mZizhiAdapter.
                    mZizhiPos.add(pos);
                    // Only local files are queued. Server-side picks are listed but keep their
                    // path unchanged.
                    if (!is) {
                        mFilesZizhiUp.add(qr);
                    }

                    // The row's name and path are overwritten for each file, so after the loop the
                    // row holds the last returned file.
                    mZZsmAdapter.getItemData(pos).setAttachName(map.get("fName").toString());
                    mZZsmAdapter.getItemData(pos).setAttachPath(map.get("fPath").toString());
                    mZZsmAdapter.notifyDataSetChanged();
                }
                mZizhiList.setAdapter(mZizhiAdapter);
            }
            if (requestCode == QUOTE_FILE) {
                // Each returned map becomes an attachment row. Local ones are queued in mFilesUp.
                // Server-side ones get into mFiles only when submit rebuilds that list from the
                // adapter.
                Serializable serializable = data.getSerializableExtra("files");
                List<Map<String, Object>> mStringList = (List<Map<String, Object>>) serializable;
                for (Map<String, Object> map : mStringList) {
                    TAttachment tAttachment = new TAttachment();
                    tAttachment.setAttachName(map.get("fName").toString());
                    tAttachment.setFilePath(map.get("fPath").toString());
                    // isHttp is read through toString and Boolean.parseBoolean, so both a Boolean
                    // true and the string "true" count as server-side.
                    if (map.containsKey("isHttp") && Boolean.parseBoolean(map.get("isHttp").toString())) {
                        MLog.e("ddd wwwwww http ====" + map.get("fName").toString());
                        tAttachment.setHttp(true);
                    } else {
                        MLog.e("ddd --- 文件====" + map.get("fName").toString());
                        mFilesUp.add(map);
                    }
                    mFileAdapter.addItem(tAttachment);
                }
            }
        }
    }


    private void queryQuote(String token, String quoteId, String type) {
        // queryQuote, uploadFile and modifyQuote share one lazily created progress dialog.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        // setContentView follows show(), because AlertDialog installs its own layout when it is
        // first shown and would replace a layout set earlier.
        alertDialog.setContentView(R.layout.progress_layout);

        // The enquiry-type string goes into the query map as "type".
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        // Each request stores its subscription in the shared mSubscription, so the field holds
        // only the latest one.
        mSubscription = Network.getApiService()
                .queryQuote(token, quoteId, map)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())      //请求完成后在主线程中执行
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("ddd quoteGoodsList onError");
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (alertDialog != null)
                            alertDialog.dismiss();
                        // Non-200 responses only close the dialog; no message is shown and initUI
                        // is not called.
                        if (resultJson.code() == 200) {
                            if (mTQuoteGoodsVo == null) mTQuoteGoodsVo = new TQuoteGoodsVo();
                            if (resultJson.body() != null) {
                                // The body arrives as an untyped Object. Converting it to JSON and
                                // back with Gson maps it onto TQuoteGoodsVo before initUI reads
                                // it.
                                mTQuoteGoodsVo = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(resultJson.body()), TQuoteGoodsVo.class);
                                initUI();
                            }

                        }
                    }
                });
    }


    private void getMobile(String token) {
        // Uses the service without Gson conversion, and the body is shown through toString.
        mSubscription = Network.getApiServiceNoGson()
                .getMobile(token)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())      //请求完成后在主线程中执行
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
                        // On 200 the number is shown in code_to. An empty body means no phone is
                        // bound, so the user is told to bind one in account settings.
                        if (resultJson.code() == 200) {
                            code_to.setText("验证码将发送至:" + resultJson.body().toString());
                            if (TextUtils.isEmpty(resultJson.body().toString())) {
                                LecoUtil.showToast(getBaseContext(), "请进入账户设置绑定手机号");
                            }
                        } else if (resultJson.code() == 400) {
                            // A 400 response carries a JSON error body; its "msg", if present, is
                            // shown as a toast. The same handling is used in authCode, modifyQuote
                            // and balance.
                            try {
                                String error = resultJson.errorBody().string();
                                JSONObject json = new JSONObject(error);
                                if (json.has("msg")) {
                                    LecoUtil.showToast(getBaseContext(), json.getString("msg"));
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

    private void authCode(String token, String quoteId) {
        // Requests a verification code for the quote id; only a 200 response starts the countdown.
        mSubscription = Network.getApiServiceNoGson()
                .authCode(token, quoteId)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())      //请求完成后在主线程中执行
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
                        if (resultJson.code() == 200) {
                            // Message 2 starts the countdown in the handler while TIME is 0.
                            handler.sendEmptyMessage(2);
                            LecoUtil.showToast(getBaseContext(), "验证码已发送");
                        } else if (resultJson.code() == 400) {
                            try {
                                String error = resultJson.errorBody().string();
                                JSONObject json = new JSONObject(error);
                                if (json.has("msg")) {
                                    LecoUtil.showToast(getBaseContext(), json.getString("msg"));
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

    private void authCodeTest(String token, String quoteId) {
        // Fetches a code for the quote id and, on 200, puts the body text straight into the auth
        // code field. A 400 response is ignored.
        mSubscription = Network.getApiServiceNoGson()
                .authCodeTest(token, quoteId)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())      //请求完成后在主线程中执行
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
                        if (resultJson.code() == 200) {
                            // The response body's toString becomes the field text.
                            mAuthCode.setText(resultJson.body().toString());
                        } else if (resultJson.code() == 400) {

                        }
                    }
                });
    }

    private void uploadFile(File file, int pos, int type) {
        // Uploads one file and continues the chain. pos is the index in the current queue, and
        // type 0 selects mFilesZizhiUp while type 1 selects mFilesUp.
        Map<String, RequestBody> params = new LinkedHashMap<>();
        RequestBody filebody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // This key shapes Retrofit's multipart part header. For a file named a.pdf the part gets
        // name="file";filename="a.pdf", so the server receives the real file name.
        params.put("file\";filename=\"" + file.getName(), filebody);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        // The progress layout must contain hint_content, since its text is set right after
        // setContentView. The dialog stays open through the whole chain and is closed by
        // modifyQuote's response or by an upload failure.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        ((TextView) alertDialog.findViewById(R.id.hint_content)).setText("附件上传中...");
        mSubscription = Network.getApiService()
                .uploadFile(params)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())      //请求完成后在主线程中执行
                .subscribe(new Subscriber<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            // p is a copy of pos, so it can be incremented to pick the next file.
                            int p = pos;
                            if (type == 0) {
                                try {
                                    String json = GsonUtil.getGson().toJson(resultJson.body());
                                    JSONArray jsonArray = new JSONArray(json);
                                    if (jsonArray.length() > 0) {
                                        // The p-th qualification upload writes its server path and
                                        // name into the ZZsm row that mZizhiPos records for that
                                        // file's place in the list. Only the first element of the
                                        // response array is read.
                                        int row = mZizhiPos.get(mZizhiAdapter.getDataList().indexOf(mFilesZizhiUp.get(p)));
                                        mZZsmAdapter.getItemData(row).setAttachPath(jsonArray.getJSONObject(0).getString("filePath"));
                                        mZZsmAdapter.getItemData(row).setAttachName(jsonArray.getJSONObject(0).getString("fileName"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Example: with two queued qualification files and one attachment,
                                // the calls run (z0, 0, 0), then (z1, 1, 0), then (f0, 0, 1), and
                                // then quote.
                                p++;
                                if (p >= mFilesZizhiUp.size()) {
                                    // Once the qualification queue is done, the chain moves to the
                                    // attachment queue at index 0, or straight to quote if that
                                    // queue is empty.
                                    if (mFilesUp.size() > 0) {
                                        File file2 = new File(mFilesUp.get(0).get("fPath").toString());
                                        uploadFile(file2, 0, 1);
                                    } else {
                                        if (mUserCache.isLogined()) {
                                            quote(mUserCache.getUserSession());
                                        }
                                    }
                                } else {
                                    File file2 = new File(mFilesZizhiUp.get(p).getAttachPath());
                                    uploadFile(file2, p, 0);
                                }

                            } else {
                                try {
                                    String json = GsonUtil.getGson().toJson(resultJson.body());
                                    JSONArray jsonArray = new JSONArray(json);
                                    if (jsonArray.length() > 0) {
                                        TAttachment tAttachment = new TAttachment();
                                        tAttachment.setAttachName(jsonArray.getJSONObject(0).getString("fileName"));
                                        tAttachment.setFilePath(jsonArray.getJSONObject(0).getString("filePath"));
                                        // The server path and name, not the local ones, are added
                                        // to mFiles, which quote sends as attachments.
                                        mFiles.add(tAttachment);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // When the last attachment has uploaded, quote builds and sends
                                // the body; otherwise the next queued file is uploaded.
                                p++;
                                if (p >= mFilesUp.size()) {
                                    if (mUserCache.isLogined()) {
                                        quote(mUserCache.getUserSession());
                                    }
                                } else {
                                    File file2 = new File(mFilesUp.get(p).get("fPath").toString());
                                    uploadFile(file2, p, 1);
                                }
                            }
                        } else {
                            // A non-200 upload stops the chain, so quote is not sent. The queues
                            // are left unchanged, and the next submit starts again from index 0.
                            LecoUtil.showToast(getBaseContext(), "文件上传失败");
                            if (alertDialog != null)
                                alertDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Sends the edited quote: authCode and type go as query parameters, and bodystr is sent as the
     * JSON request body.
     */
    private void modifyQuote(String token, String quoteId, String authCode, String type, String bodystr) {
        MLog.e("modifyQuote   =========  " + bodystr);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        ((TextView) alertDialog.findViewById(R.id.hint_content)).setText("修改报价中...");

        Map<String, Object> map = new HashMap<>();
        map.put("authCode", authCode);
        map.put("type", type);

        // The body is sent as UTF-8 JSON text.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), bodystr);
        mSubscription = Network.getApiServiceNoGson()
                .modifyQuote(token, quoteId, map, body)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())      //请求完成后在主线程中执行
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (alertDialog != null)
                            alertDialog.dismiss();
                         LecoUtil.showToast(getBaseContext(), "修改失败");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (alertDialog != null)
                            alertDialog.dismiss();
                        switch (resultJson.code()) {
                            case 200:
                                // On success it logs an analytics event, broadcasts that the
                                // enquiry list changed, shows a toast and closes the screen.
                                Map<String, String> mobMap = new HashMap<>();
                                mobMap.put("type", "询价");
                                MobclickAgent.onEvent(getBaseContext(), "bidding", mobMap);
                                // The broadcast action is a plain string; any receiver listening
                                // for this list update must register the exact same text.
                                Intent intent = new Intent("enquirt list updated broadcast action");
                                sendBroadcast(intent);
                                LecoUtil.showToast(getBaseContext(), "修改报价成功");
                                finish();
                                break;
                            // A 400 error body shows its "msg" only when the field is present and
                            // not JSON null.
                            case 400:
                                try {
                                    String json = resultJson.errorBody().string();
                                    JSONObject jsonObject = new JSONObject(json);
                                    if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                                        LecoUtil.showToast(getBaseContext(), jsonObject.getString("msg"));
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

    /**
     * Calls the balance endpoint before a goods row can be edited. The response body is not read;
     * only the status code decides whether the edit screen opens.
     */
    private void balance(String token, int postion) {
        mSubscription = Network.getApiServiceNoGson()
                .balance(token)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())      //请求完成后在主线程中执行
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                        MLog.e("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MLog.e("onError " + e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            Intent intent;
                            // For enquiry types 1 and 2, goodsType 1 opens BidGoodsQuoteActivity,
                            // and any other goods type opens BidQuoteActivity with the stock
                            // directory id and name as strings. Other enquiry types open
                            // EnquiryQuoteActivity.
                            if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {//竞价
                                if (mQuoteAdapter.getItemData(postion).getGoodsType() == 1)
                                    intent = new Intent(getBaseContext(), BidGoodsQuoteActivity.class);
                                else {
                                    intent = new Intent(getBaseContext(), BidQuoteActivity.class);
                                    intent.putExtra("stockDirId", "" + mQuoteAdapter.getItemData(postion).getStockDirId());
                                    intent.putExtra("stockDirName", "" + mQuoteAdapter.getItemData(postion).getStockDirName());
                                }
                            } else intent = new Intent(getBaseContext(), EnquiryQuoteActivity.class);


                            // Every edit screen gets the goods id, package id, item name, row
                            // position and the whole TQuoteGoodsVo.
                            intent.putExtra("id", mQuoteAdapter.getItemData(postion).getId());
                            intent.putExtra("packageId", mTQuote.getPackageId());
                            intent.putExtra("name", mQuote_name.getText().toString());
                            intent.putExtra("pos", postion);
                            intent.putExtra("data", mTQuoteGoodsVo);
                            // The result comes back under QUOTE_MODIFY with the same "pos", and
                            // the code then updates that goods row and the total.
                            startActivityForResult(intent, QUOTE_MODIFY);
                        } else if (resultJson.code() == 400) {
                            try {
                                String error = resultJson.errorBody().string();
                                JSONObject json = new JSONObject(error);
                                if (json.has("msg")) {
                                    LecoUtil.showToast(getBaseContext(), json.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Status codes other than 200 and 400 show a generic system-error
                            // toast.
                            LecoUtil.showToast(getBaseContext(), "系统错误");
                        }
                    }
                });
    }

}
