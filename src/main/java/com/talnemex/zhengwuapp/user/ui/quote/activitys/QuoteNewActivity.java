/*
 * Lets a logged-in user fill in and submit a quote for one enquiry package. The goods list and
 * requirement rows come from the launching intent, while per-goods prices, qualification files and
 * response attachments come back from child screens through onActivityResult. A verification code
 * is requested with a 60-second resend countdown driven by handler. Submit validates with check,
 * then uploadFile sends queued local qualification files, then local attachments, one request at a
 * time with each success starting the next; the last success calls quote. quote builds a JSON body
 * from the adapters' current data, and newQuote posts it with the code and an enquiry type string.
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
 * 新增报价
 */

public class QuoteNewActivity extends UserInfoBasedActvity {

    /**
     * Resend button; the countdown in handler disables it and rewrites its text each second until
     * 60 ticks have passed.
     */
    @BindView(R.id.send_auth)
    RoundTextView mSendAuth;// 获取验证码
    @BindView(R.id.auth_code)
    EditText mAuthCode;// 验证码
    /**
     * Shows response attachments through mFileAdapter, both server-side files and local ones still
     * queued in mFilesUp.
     */
    @BindView(R.id.files)
    RecyclerView mFilesView;
    /**
     * Shows one row per entry of mTQuoteGoodsVo.getQuoteRequire(); a row's position is the key
     * that mZizhiPos and mFilesZizhiUpPos store.
     */
    @BindView(R.id.zizhi_sm)
    RecyclerView mZizhism;
    /**
     * Shows the qualification file rows held by mZizhiAdapter; its positions match mZizhiRows and
     * mZizhiPos one to one.
     */
    @BindView(R.id.zizhi_list)
    RecyclerView mZizhiList;

    @BindView(R.id.quote_name)
    TextView mQuoteName;// 项目名称
    @BindView(R.id.answerTime)
    EditText mAnswerTime;// 服务响应时间
    /**
     * Goods rows; the layout manager set in initUI has vertical scrolling turned off.
     */
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.total_price)
    TextView mTotalPrice;// 总金额
    /**
     * Goods rows whose price, brand and name fields are edited through QUOTE_NEW results; the
     * total and the quoteDetails array are both computed from it.
     */
    private QuoteGoodsAdapter mQuoteAdapter;
    /**
     * Taken from the "data" extra; initUI reads getQuoteRequire() and getGoodsList() from it
     * without a null check, so the launching intent must supply it.
     */
    private TQuoteGoodsVo mTQuoteGoodsVo;
    /**
     * Taken from the "quote" extra; supplies enqType, packageId, the terms URL and whether a
     * response attachment is mandatory.
     */
    private TQuote mTQuote;
    /**
     * Shown as the project name and forwarded to each per-goods quote screen.
     */
    private String name;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.code_to)
    TextView code_to;
    /**
     * Request codes that onActivityResult uses to tell the three child screens apart.
     */
    private static final int QUOTE_ZIZHI = 10015;
    private static final int QUOTE_FILE = 10016;
    private static final int QUOTE_NEW = 10017;
    /**
     * Response attachment rows; a click removes the row, see the listener in initUI.
     */
    private FileAdapter mFileAdapter;
    /**
     * Qualification file rows; kept index-aligned with mZizhiRows and mZizhiPos by
     * onActivityResult and the click listener.
     */
    private ZizhiFileAdapter mZizhiAdapter;
    /**
     * Requirement rows; their attachPath and attachName are what quote sends, so uploads and
     * removals write back into these items.
     */
    private ZZsmAdapter mZZsmAdapter;
    /**
     * Local qualification files waiting to be uploaded, parallel to mFilesZizhiUpPos; uploadFile
     * reads them by index when type is 0.
     */
    private List<TQuoteGoodsVo.QuoteRequireAttach> mFilesZizhiUp = new ArrayList<>();
    /**
     * Requirement row position of each qualification file row, in list order.
     */
    private List<Integer> mZizhiPos = new ArrayList<>();
    /**
     * Qualification file rows, in list order.
     */
    private List<TQuoteGoodsVo.QuoteRequireAttach> mZizhiRows = new ArrayList<>();
    /**
     * Requirement row position of each queued local qualification file. Upload index p reads
     * entry p.
     */
    private List<Integer> mFilesZizhiUpPos = new ArrayList<>();
    /**
     * Attachments sent in the quote body: submit refills it with the rows already on the server,
     * and each successful type-1 upload appends the server's copy.
     */
    private List<TAttachment> mFiles = new ArrayList<>();
    /**
     * Local response files picked in FilesAndAptActivity, kept as the returned maps so "fPath"
     * gives the path to upload; uploadFile reads them by index when type is 1.
     */
    private List<Map<String, Object>> mFilesUp = new ArrayList<>();
    /**
     * One progress dialog shared by every upload step and the final submission; it is created in
     * onCreate, so uploadFile and newQuote depend on onCreate having run.
     */
    private AlertDialog alertDialog;
    /**
     * Seconds already counted down since the last code request.
     */
    private int TIME = 0;
    /**
     * Runs the resend countdown on message 2, re-posting itself every 1000 ms. With TIME 0 the
     * button reads "60秒"; after 60 ticks TIME reaches 60, the button is enabled again and TIME
     * resets to 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (TIME >= 60) {
                        mSendAuth.setEnabled(true);
                        mSendAuth.setText("重新获取");
                        TIME = 0;
                        handler.removeMessages(2);
                    } else {
                        mSendAuth.setEnabled(false);
                        mSendAuth.setText(60 - TIME + "秒");
                        TIME++;
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the extras before the layout is bound, because initUI needs name, mTQuoteGoodsVo and
     * mTQuote to fill the views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(QuoteNewActivity.this);
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            Serializable object = intent.getSerializableExtra("data");
            Serializable object2 = intent.getSerializableExtra("quote");
            // Unchecked casts; an extra of another type throws ClassCastException here.
            mTQuoteGoodsVo = (TQuoteGoodsVo) object;
            mTQuote = (TQuote) object2;
        }
        setContentView(R.layout.quote_complete_layout);
        mUnbinder = ButterKnife.bind(QuoteNewActivity.this);
        APP.getInstance().addActivity(this);
        initUI();
        alertDialog = new AlertDialog.Builder(QuoteNewActivity.this).create();
    }

    /**
     * Re-fetches the phone number shown in code_to whenever a user-info refresh succeeds for a
     * logged-in user.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int updateType) {
        if (success && mUserCache.isLogined()) {
            getMobile(mUserCache.getUserSession());
        }
    }

    /**
     * Wires the three file and requirement lists and the goods list, installs their click
     * handlers, shows the initial total and, if logged in, asks for the bound phone number.
     */
    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText(getResources().getString(R.string.tab_quote));
        mQuoteName.setText(name);
        // Overriding canScrollVertically to return false stops this list scrolling by itself; the
        // goods list and the requirement list both use such a manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // decoration2 goes to the goods list, decoration3 to both file lists and decoration4 to
        // the requirement list.
        DividerItemDecoration decoration2 = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 10, R.color.item_decoration);
        DividerItemDecoration decoration3 = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 1, R.color.item_decoration);
        DividerItemDecoration decoration4 = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 5, R.color.white);
        mRecyclerView.addItemDecoration(decoration2);

        LinearLayoutManager layoutManagerz = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return false;
            }
        };
        layoutManagerz.setOrientation(LinearLayoutManager.VERTICAL);
        mZizhism.setHasFixedSize(true);
        mZizhism.setLayoutManager(layoutManagerz);
        mZizhism.addItemDecoration(decoration4);
        mZZsmAdapter = new ZZsmAdapter(getBaseContext());
        // Requirement rows are only added when the list has entries; the list itself must be
        // non-null for size() to work.
        if (mTQuoteGoodsVo.getQuoteRequire().size() > 0) {
            mZZsmAdapter.addItems(mTQuoteGoodsVo.getQuoteRequire());
        }
        mZizhism.setAdapter(mZZsmAdapter);
        // The chosen requirement position travels to FilesZizhiActivity as "pos" and returns with
        // the QUOTE_ZIZHI result, so the picked files attach to that requirement.
        mZZsmAdapter.setItemClickListener((view, postion) -> {
            Intent intent = new Intent(getBaseContext(), FilesZizhiActivity.class);
            intent.putExtra("pos", postion);
            startActivityForResult(intent, QUOTE_ZIZHI);
        });
        mFileAdapter = new FileAdapter(getBaseContext());
        LinearLayoutManager llm2 = new LinearLayoutManager(getBaseContext());
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        mFilesView.setLayoutManager(llm2);
        mFilesView.addItemDecoration(decoration3);
        // Removing a local attachment also drops its pending upload; rows already on the server
        // have nothing queued.
        mFileAdapter.setItemClickListener((view, postion) -> {
            TAttachment removed = mFileAdapter.getDataList().get(postion);
            if (!removed.isHttp()) {
                for (int i = 0; i < mFilesUp.size(); i++) {
                    // Matches by file path and stops at the first hit, so two rows with the same
                    // path each remove one queued entry.
                    if (removed.getFilePath().equals(mFilesUp.get(i).get("fPath").toString())) {
                        mFilesUp.remove(i);
                        break;
                    }
                }
            }
            mFileAdapter.removeItem(postion);
        });

        mZizhiAdapter = new ZizhiFileAdapter(getBaseContext());
        LinearLayoutManager llm3 = new LinearLayoutManager(getBaseContext());
        llm3.setOrientation(LinearLayoutManager.VERTICAL);
        mZizhiList.setLayoutManager(llm3);
        mZizhiList.addItemDecoration(decoration3);
        // mZizhiPos and mZizhiRows share the adapter's positions, so all three must lose the same
        // index together or later clicks would read the wrong requirement.
        mZizhiAdapter.setItemClickListener((view, postion) -> {
            int req = mZizhiPos.get(postion);
            TQuoteGoodsVo.QuoteRequireAttach row = mZizhiRows.get(postion);
            // Matches by reference rather than by path, because the same file may be queued for
            // two requirements; the two upload lists lose the same index so they stay parallel.
            for (int i = 0; i < mFilesZizhiUp.size(); i++) {
                if (mFilesZizhiUp.get(i) == row) {
                    mFilesZizhiUp.remove(i);
                    mFilesZizhiUpPos.remove(i);
                    break;
                }
            }
            mZizhiAdapter.removeItem(postion);
            mZizhiRows.remove(postion);
            mZizhiPos.remove(postion);
            // Clears the path on the requirement this row was recorded for once it has no rows left.
            if (mZZsmAdapter.getItemCount() > 0 && !mZizhiPos.contains(req)) {
                mZZsmAdapter.getItemData(req).setAttachPath("");
                mZZsmAdapter.notifyDataSetChanged();
            }
        });
        // The adapter's getDataList() is later written back to mTQuoteGoodsVo, so child screens
        // receive the edited goods.
        mQuoteAdapter = new QuoteGoodsAdapter(getBaseContext());
        mQuoteAdapter.addItems(mTQuoteGoodsVo.getGoodsList());
        mRecyclerView.setAdapter(mQuoteAdapter);
        // The total is the sum of price times quantity, e.g. prices "12.5" and "3" with quantities
        // "4" and "2" give 50 + 6 = 56. A price or quantity that does not parse throws
        // NumberFormatException.
        double total = 0;
        for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
            double price = Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice());
            int num = Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
            total += price * num;
        }
        mTotalPrice.setText("￥" + LecoUtil.formatDouble(total));
        mQuoteAdapter.setItemClickListener(new QuoteGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
            }

            // Picks the per-goods editor. enqType 1 or 2 with goodsType 1 opens
            // BidGoodsQuoteActivity, enqType 1 or 2 with another goodsType opens BidQuoteActivity
            // with the stock directory id and name, and any other enqType opens
            // EnquiryQuoteActivity.
            @Override
            public void onItemQuoteClick(View view, int postion, String btnText) {
                Intent intent;
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    if (mQuoteAdapter.getItemData(postion).getGoodsType() == 1) {
                        intent = new Intent(getBaseContext(), BidGoodsQuoteActivity.class);
                    } else {
                        intent = new Intent(getBaseContext(), BidQuoteActivity.class);
                        intent.putExtra("stockDirId", "" + mQuoteAdapter.getItemData(postion).getStockDirId());
                        intent.putExtra("stockDirName", "" + mQuoteAdapter.getItemData(postion).getStockDirName());
                    }
                } else {
                    intent = new Intent(getBaseContext(), EnquiryQuoteActivity.class);
                }
                // "pos" comes back in the QUOTE_NEW result and selects which goods row the
                // returned fields update.
                intent.putExtra("id", mQuoteAdapter.getItemData(postion).getId());
                intent.putExtra("name", name);
                intent.putExtra("pos", postion);
                intent.putExtra("data", mTQuoteGoodsVo);
                startActivityForResult(intent, QUOTE_NEW);
            }
        });

        // Fills code_to with the number the code will be sent to.
        if (mUserCache.isLogined()) {
            getMobile(mUserCache.getUserSession());
        }
    }

    /**
     * Returns true only when every check passes; on failure it shows a toast for the first failing
     * check and stops there. The checks run in this order: response time, code, qualification
     * files, then the mandatory response attachment.
     */
    private boolean check() {
        boolean typeRight = false;
        if (TextUtils.isEmpty(mAnswerTime.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "服务响应时间不能为空");
        } else if (TextUtils.isEmpty(mAuthCode.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入验证码");
        } else {
            // every requirement that asks for an upload needs at least one qualification file
            int zz = 0;
            // A requirement counts as covered when some qualification file row records its
            // position. For example, if rows 0 and 2 need uploads and mZizhiPos is [0, 0], zz ends
            // at 1 and submission is refused.
            if (mZZsmAdapter.getItemCount() > 0) {
                for (int i = 0; i < mZZsmAdapter.getItemCount(); i++) {
                    if (mZZsmAdapter.getItemData(i).isReqUploadAttach() && !mZizhiPos.contains(i)) {
                        zz += 1;
                    }
                }
            }
            if (zz > 0) {
                LecoUtil.showToast(getBaseContext(), "请上传资质文件");
            } else if (mTQuote.isMustUploadBidFile() && mFileAdapter.getItemCount() <= 0) {
                LecoUtil.showToast(getBaseContext(), "请上传响应附件");
            } else {
                typeRight = true;
            }
        }
        return typeRight;
    }

    /**
     * Drops pending countdown messages so the handler no longer updates mSendAuth after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(2);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.up_attachment)
    void upAttachment() {// 附件上传
        // Picked files come back as the QUOTE_FILE result.
        Intent intent = new Intent(getBaseContext(), FilesAndAptActivity.class);
        startActivityForResult(intent, QUOTE_FILE);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.send_auth)
    void auth() {// 验证码
        // Only a logged-in user can request a code; a 200 reply starts the countdown.
        if (mUserCache.isLogined()) {
            authCode(mUserCache.getUserSession(), mTQuote.getPackageId());
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tiaokuan)
    void tiaokuan() {
        // A null terms URL becomes the text "null" through the string concatenation.
        Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
        intent.putExtra("title", "商务条款及其他");
        intent.putExtra("url", "" + mTQuote.getTermsUrl());
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.submit)
    void submit() {
        // 文件列表
        mFiles.clear();
        // mFiles is rebuilt from server-side rows on every submit, because the upload chain
        // appends uploaded copies to it and would otherwise duplicate them on a second attempt.
        if (mFileAdapter.getItemCount() > 0) {
            for (TAttachment tAttachment : mFileAdapter.getDataList()) {
                if (tAttachment.isHttp())
                    mFiles.add(tAttachment);
            }
        }

        // Local qualification files go first, then local attachments, and quote runs only after
        // both queues are exhausted. With nothing queued, quote runs at once.
        if (check()) {
            if (mFilesZizhiUp.size() > 0) {
                File file = new File(mFilesZizhiUp.get(0).getAttachPath());
                uploadFile(file, 0, 0);
            } else if (mFilesUp.size() > 0) {
                File file = new File(mFilesUp.get(0).get("fPath").toString());
                uploadFile(file, 0, 1);
            } else {
                if (mUserCache.isLogined()) {
                    quote(mUserCache.getUserSession());
                }
            }
        }
    }

    /**
     * Builds the request body {answerTime, attachments, quoteDetails, quoteRequireAttach} from the
     * current adapters and mFiles, then hands it to newQuote.
     */
    private void quote(String access_token) {
        // Without a network connection nothing is sent and no message is shown.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            JSONObject jsonObject = new JSONObject();
            JSONArray attachsArray = new JSONArray();
            JSONArray detailsArray = new JSONArray();
            JSONArray zizhiArray = new JSONArray();
            try {
                for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
                    TQuoteGoodsVo.GoodsList goodsList = mQuoteAdapter.getItemData(i);
                    JSONObject goods = new JSONObject();
                    // For enqType 1 or 2 each goods item sends freeSerTime, plus brandId unless
                    // goodsType is 1. For other types it sends brandName and goodsName instead;
                    // every type sends the id and price.
                    if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                        if (mQuoteAdapter.getItemData(i).getGoodsType() != 1) {
                            goods.put("brandId", goodsList.getBrandId());
                        }
                        goods.put("freeSerTime", goodsList.getFreeSerTime());
                    } else {
                        goods.put("brandName", goodsList.getBrandName());
                        goods.put("goodsName", goodsList.getGoodsName());
                    }
                    goods.put("commerceGoodsId", goodsList.getId());
                    goods.put("price", goodsList.getPrice());
                    detailsArray.put(goods);
                }
                if (mFiles.size() > 0) {
                    for (int i = 0; i < mFiles.size(); i++) {
                        JSONObject attachment = new JSONObject();
                        attachment.put("attachName", mFiles.get(i).getAttachName());
                        attachment.put("filePath", mFiles.get(i).getFilePath());
                        attachsArray.put(attachment);
                    }
                }
                if (mZZsmAdapter.getItemCount() > 0) {
                    for (int i = 0; i < mZZsmAdapter.getItemCount(); i++) {
                        JSONObject zizhi = new JSONObject();
                        // Every requirement is sent, but only those that ask for an upload carry
                        // attachName and attachPath, which by now hold the server path written by
                        // uploadFile or the picked server file.
                        if (mZZsmAdapter.getItemData(i).isReqUploadAttach()) {
                            zizhi.put("attachName", mZZsmAdapter.getItemData(i).getAttachName());
                            zizhi.put("attachPath", mZZsmAdapter.getItemData(i).getAttachPath());
                        }
                        zizhi.put("ord", mZZsmAdapter.getItemData(i).getOrd());
                        zizhi.put("quoteRequest", mZZsmAdapter.getItemData(i).getQuoteRequest());
                        zizhi.put("quoteRequestId", mZZsmAdapter.getItemData(i).getQuoteRequestId());
                        zizhi.put("reqUploadAttach", mZZsmAdapter.getItemData(i).isReqUploadAttach());
                        zizhiArray.put(zizhi);
                    }
                }

                jsonObject.put("answerTime", mAnswerTime.getText().toString());
                jsonObject.put("attachments", attachsArray);
                jsonObject.put("quoteDetails", detailsArray);
                jsonObject.put("quoteRequireAttach", zizhiArray);

                // Maps enqType to the type query value: 1 or 2 becomes "inquiry", 3 becomes
                // "gpw_enquiry", anything else becomes "xzc_enquiry".
                String type;
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    type = "inquiry";
                } else if (mTQuote.getEnqType() == 3){
                    type = "gpw_enquiry";
                } else {
                    type = "xzc_enquiry";
                }

                newQuote(access_token,
                        mTQuote.getPackageId(),
                        mAuthCode.getText().toString(),
                        type,
                        jsonObject.toString());
            } catch (JSONException e) {
                // A JSON error here means newQuote is never called.
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges the results of the three child screens into this screen's lists and shared state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled child screens change nothing.
        if (resultCode ==-1) {
            if (requestCode == QUOTE_NEW) {
                // "goods" is a JSON string in which only the keys present are applied to the row
                // at "pos"; missing keys leave that field as it was.
                String goodsStr = data.getStringExtra("goods");
                int pos = data.getIntExtra("pos", -1);
                try {
                    JSONObject object = new JSONObject(goodsStr);
                    if (object.has("brandId")) {
                        String brandId = object.getString("brandId");
                        mQuoteAdapter.getItemData(pos).setBrandId(brandId);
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
                    mQuoteAdapter.notifyDataSetChanged();
                    // Writing the list back keeps the "data" extra sent to the next per-goods
                    // screen in step with the edits.
                    mTQuoteGoodsVo.setGoodsList(mQuoteAdapter.getDataList());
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
            // Each returned file becomes a qualification row copying ord, request text, request id
            // and upload flag from requirement pos.
            if (requestCode == QUOTE_ZIZHI) {
                boolean isHttp = data.getBooleanExtra("isHttp", false);
                int pos = data.getIntExtra("pos", 0);
                Serializable serializable = data.getSerializableExtra("zizhi");
                // Unchecked cast; every map must carry "fName" and "fPath", otherwise toString()
                // fails on null.
                List<Map<String, Object>> zizhi = (List<Map<String, Object>>) serializable;
                for (Map<String, Object> map : zizhi) {
                    TQuoteGoodsVo.QuoteRequireAttach attach = new TQuoteGoodsVo.QuoteRequireAttach();
                    attach.setAttachName(map.get("fName").toString());
                    attach.setAttachPath(map.get("fPath").toString());
                    attach.setOrd(mZZsmAdapter.getItemData(pos).getOrd());
                    attach.setQuoteRequest(mZZsmAdapter.getItemData(pos).getQuoteRequest());
                    attach.setQuoteRequestId(mZZsmAdapter.getItemData(pos).getQuoteRequestId());
                    attach.setReqUploadAttach(mZZsmAdapter.getItemData(pos).isReqUploadAttach());
                    // Server-side files write their path and name straight onto the requirement,
                    // so with several such files the last one wins.
                    if (isHttp) {
                        mZZsmAdapter.getItemData(pos).setAttachPath(map.get("fPath").toString());
                        mZZsmAdapter.getItemData(pos).setAttachName(map.get("fName").toString());
                    } else {
                        // Local files are queued with their requirement position, and the
                        // requirement gets the placeholder path "sd" until uploadFile replaces it.
                        mFilesZizhiUp.add(attach);
                        mFilesZizhiUpPos.add(pos);
                        mZZsmAdapter.getItemData(pos).setAttachPath("sd");
                    }
                    mZizhiAdapter.addItem(attach);
                    // Each file row records the requirement position it belongs to.
                    mZizhiRows.add(attach);
                    mZizhiPos.add(pos);
                }
                mZZsmAdapter.notifyDataSetChanged();
                mZizhiAdapter.notifyDataSetChanged();
                // The adapter is set again after each result so the list redraws with the new
                // rows.
                mZizhiList.setAdapter(mZizhiAdapter);
            }
            // Maps carrying an "isHttp" key are already on the server and are only marked; all
            // others are queued in mFilesUp for upload. Both kinds become visible rows.
            if (requestCode == QUOTE_FILE) {
                Serializable serializable = data.getSerializableExtra("files");
                List<Map<String, Object>> files = (List<Map<String, Object>>) serializable;
                for (Map<String, Object> map : files) {
                    TAttachment tAttachment = new TAttachment();
                    tAttachment.setAttachName(map.get("fName").toString());
                    tAttachment.setFilePath(map.get("fPath").toString());
                    if (map.containsKey("isHttp")) {
                        MLog.e("ddd 询价 http ====" + map.get("fName").toString());
                        tAttachment.setHttp(true);
                    } else {
                        MLog.e("ddd --询价- 文件====" + map.get("fName").toString());
                        mFilesUp.add(map);
                    }
                    mFileAdapter.addItem(tAttachment);
                }
                mFilesView.setAdapter(mFileAdapter);
            }
        }
    }

    /**
     * 获取手机
     */
    private void getMobile(String access_token) {
        // On 200 the response body is shown as the destination number, and an empty body prompts
        // the user to bind a phone. On 400 the server's "msg" is shown; other codes are ignored.
        mSubscription = Network.getApiServiceNoGson().getMobile(access_token)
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
                        if (resultJson.code() == 200) {
                            code_to.setText("验证码将发送至:" + resultJson.body().toString());
                            if (TextUtils.isEmpty(resultJson.body().toString())) {
                                LecoUtil.showToast(getBaseContext(), "请进入账户设置绑定手机号");
                            }
                        } else if (resultJson.code() == 400) {
                            try {
                                String error = resultJson.errorBody().string();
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
     * 获取验证码
     */
    private void authCode(String access_token, String commercePackageId) {
        // On 200, message 2 starts the countdown immediately, so the button switches to "60秒" at
        // once. On 400 the server's "msg" is shown.
        mSubscription = Network.getApiServiceNoGson().authCode(access_token, commercePackageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("ddd authCode onError");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            handler.sendEmptyMessage(2);
                            LecoUtil.showToast(getBaseContext(), "验证码已发送");
                        } else if (resultJson.code() == 400) {
                            try {
                                String error = resultJson.errorBody().string();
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
     * 测试验证码
     */
    private void authCodeTest(String access_token, String commercePackageId) {
        // On 200 the response body is written straight into the code field; on 400 the server's
        // "msg" is shown.
        mSubscription = Network.getApiServiceNoGson().authCodeTest(access_token, commercePackageId)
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
                        if (resultJson.code() == 200) {
                            MLog.e("ddd authcodetest 200");
                            mAuthCode.setText(resultJson.body().toString());
                        } else if (resultJson.code() == 400) {
                            try {
                                String error = resultJson.errorBody().string();
                                MLog.e("ddd authcodetest 400= " + resultJson.errorBody().string());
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
     * Uploads one file and, on success, starts the next one. pos is the index into the queue
     * chosen by type: 0 for mFilesZizhiUp, 1 for mFilesUp.
     */
    private void uploadFile(File file, int pos, int type) {
        Map<String, RequestBody> params = new LinkedHashMap<>();
        RequestBody fileBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), file);
        // The key embeds the file name, so the multipart part is named "file" and carries that
        // filename in its header.
        params.put("file\";filename=\"" + file.getName(), fileBody);

        // The content view is set after show() and the hint text is looked up from that layout.
        // The dialog stays open across the whole chain until newQuote or a failure dismisses it.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        TextView textView = (TextView) alertDialog.findViewById(R.id.hint_content);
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
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // Only a 200 reply moves the chain on; for example, two qualification
                        // files and one attachment run as (0,0), (1,0), (0,1) and then quote.
                        if (resultJson.code() == 200) {
                            if (type == 0) {
                                // The p-th queued qualification file updates the requirement row
                                // recorded p-th in mFilesZizhiUpPos, replacing the placeholder path
                                // with the server's filePath and fileName.
                                int p = pos;
                                try {
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                    if (jsonArray.length() > 0) {
                                        mZZsmAdapter.getItemData(mFilesZizhiUpPos.get(p)).setAttachPath(jsonArray.getJSONObject(0).getString("filePath"));
                                        mZZsmAdapter.getItemData(mFilesZizhiUpPos.get(p)).setAttachName(jsonArray.getJSONObject(0).getString("fileName"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                p += 1;
                                if (p >= mFilesZizhiUp.size()) {
                                    // Once the qualification queue is finished, the attachment
                                    // queue starts from index 0, or the quote goes out if that
                                    // queue is empty.
                                    if (mFilesUp.size() > 0) {
                                        File file = new File(mFilesUp.get(0).get("fPath").toString());
                                        uploadFile(file, 0, 1);
                                    } else {
                                        if (mUserCache.isLogined()) {
                                            quote(mUserCache.getUserSession());
                                        }
                                    }
                                } else {
                                    File file = new File(mFilesZizhiUp.get(p).getAttachPath());
                                    uploadFile(file, p, 0);
                                }
                            } else {
                                int p = pos;
                                try {
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                    if (jsonArray.length() > 0) {
                                        TAttachment tAttachment = new TAttachment();
                                        tAttachment.setAttachName(jsonArray.getJSONObject(0).getString("fileName"));
                                        tAttachment.setFilePath(jsonArray.getJSONObject(0).getString("filePath"));
                                        // The server's copy joins mFiles, which quote sends
                                        // together with the server-side attachments collected in
                                        // submit.
                                        mFiles.add(tAttachment);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                p += 1;
                                // After the last attachment the quote is sent, but only for a
                                // logged-in user.
                                if (p >= mFilesUp.size()) {
                                    if (mUserCache.isLogined()) {
                                        quote(mUserCache.getUserSession());
                                    }
                                } else {
                                    File file = new File(mFilesUp.get(p).get("fPath").toString());
                                    uploadFile(file, p, 1);
                                }
                            }
                        } else {
                            // Any other status stops the chain; submitting again restarts both
                            // queues from index 0.
                            LecoUtil.showToast(getBaseContext(), "文件上传失败");
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        }
                    }
                });
    }

    /**
     * Shows the progress dialog and posts the quote body as JSON, with authCode and type passed in
     * a separate parameter map.
     */
    private void newQuote(String access_token, String packageId, String authCode, String type, String bodystr) {
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        Map<String, Object> params = new HashMap<>();
        params.put("authCode", authCode);
        params.put("type", type);
        RequestBody bodyrq = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), bodystr);
        mSubscription = Network.getApiServiceNoGson().newQuote(access_token, packageId, params, bodyrq)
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
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        switch (resultJson.code()) {
                            case 200:
                                // On success it logs an analytics event, broadcasts so listening
                                // screens can refresh, shows a toast and closes this screen.
                                Map<String, String > mobMap = new HashMap<>();
                                mobMap.put("type", "询价");
                                MobclickAgent.onEvent(getBaseContext(), "bidding", mobMap);
                                Intent intent = new Intent("enquirt list updated broadcast action");
                                sendBroadcast(intent);
                                LecoUtil.showToast(getBaseContext(), "新增报价成功");
                                finish();
                                break;
                            case 400:
                                try {
                                    String error = resultJson.errorBody().string();
                                    JSONObject object = new JSONObject(error);
                                    // The server message is shown only when "msg" is present and
                                    // not JSON null.
                                    if (object.has("msg") && !object.isNull("msg")) {
                                        LecoUtil.showToast(getBaseContext(), object.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Any status other than 200 or 400 gets a generic failure toast.
                            default:
                                LecoUtil.showToast(getBaseContext(), "报价失败");
                                break;
                        }
                    }
                });
    }
}
