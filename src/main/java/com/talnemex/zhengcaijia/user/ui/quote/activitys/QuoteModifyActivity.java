/*
 * Edits an existing quote: it loads the quote's goods, qualification requirements and attachments
 * from the server, shows them in four lists, lets the user change goods, attach qualification and
 * response files and request a verification code, and then resubmits everything. onCreate or
 * onUserInfoUpdated calls queryQuote, and only a successful response fills mTQuoteGoodsVo and runs
 * initUI, so every adapter is null until then. Submitting runs check, uploads queued local
 * qualification files one by one, then queued local attachments, and finally posts the assembled
 * JSON through modifyQuote. The lists mZizhiPos, mFilesZizhiUp, mFiles and mFilesUp are shared by
 * the click listeners, activity results and the upload chain, and must be kept in step.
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
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.home.fragments.EnquiryFm;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.FileAdapter;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.QuoteGoodsAdapter;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.ZZsmAdapter;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.ZizhiFileAdapter;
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
 * Uses mUserCache, mUnbinder and mSubscription inherited from UserInfoBasedActvity, and overrides
 * its onUserInfoUpdated callback; each network call below stores its subscription in the same
 * inherited mSubscription field.
 */
public class QuoteModifyActivity extends UserInfoBasedActvity{

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.answerTime)
    EditText mAnswerTime;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.files)
    RecyclerView mFilesView;
    /**
     * Verification code typed by the user; check rejects a blank value, and modifyQuote sends the
     * text as the authCode parameter.
     */
    @BindView(R.id.auth_code)
    EditText mAuthCode;
    /**
     * Shows the phone number that getMobile returns, so the user can see where the code will go.
     */
    @BindView(R.id.code_to)
    TextView code_to;
    @BindView(R.id.quote_name)
    TextView mQuote_name;
    @BindView(R.id.total_price)
    TextView mTotalPrice;
    /**
     * Button that requests a code; auth disables it at once, and it stays disabled while the
     * request runs and while the 60-second countdown in handler runs.
     */
    @BindView(R.id.send_auth)
    RoundTextView mSendAuth;
    /**
     * One row per qualification requirement, backed by mZZsmAdapter; tapping a row opens
     * FilesZizhiActivity for that requirement.
     */
    @BindView(R.id.zizhi_sm)
    RecyclerView mZizhism;
    /**
     * One row per chosen qualification file, backed by mZizhiAdapter; tapping a row removes that
     * file.
     */
    @BindView(R.id.zizhi_list)
    RecyclerView mZizhiList;

    private QuoteGoodsAdapter mQuoteAdapter;
    /**
     * Quote detail parsed from queryQuote; null until the first successful load, passed whole to
     * the goods edit screens, and its goods list is replaced after each edit.
     */
    private TQuoteGoodsVo mTQuoteGoodsVo;
    /**
     * Single progress dialog created lazily and reused by queryQuote, uploadFile and modifyQuote,
     * so one open dialog can span a whole upload chain and the final submit.
     */
    private AlertDialog alertDialog;
    /**
     * Supplies the quote id, enquiry type, terms URL, package id and the must-upload flag; it is
     * read without a null check, so the caller must pass it.
     */
    private TQuote mTQuote;
    private FileAdapter mFileAdapter;

    /**
     * Countdown ticks already shown; handler moves it from 0 to 60 and then resets it to 0.
     */
    private int TIME = 0;
    /**
     * Runs parallel to the rows of mZizhiAdapter: entry i is the mZZsmAdapter row that file row i
     * belongs to. For example, if only requirements 1 and 2 need uploads, initUI leaves it as [1,
     * 2].
     */
    private List<Integer> mZizhiPos = new ArrayList<>();//资质
    /**
     * Local qualification files still to be uploaded; uploadFile with type 0 walks it by index,
     * and each item's ord points back to its requirement row.
     */
    private List<TQuoteGoodsVo.QuoteRequireAttach> mFilesZizhiUp = new ArrayList<>();//要上传的列表
    /**
     * Attachments sent under "attachments"; submit rebuilds it from rows already on the server,
     * and the type 1 upload chain appends each file it uploads.
     */
    private List<TAttachment> mFiles = new ArrayList<>();//要提交的列表
    /**
     * Raw maps with "fName" and "fPath" for local attachments; uploadFile with type 1 walks it in
     * order.
     */
    private List<Map<String,Object>> mFilesUp = new ArrayList<>();//要上传的附件列表
    private ZZsmAdapter mZZsmAdapter;
    private ZizhiFileAdapter mZizhiAdapter;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null when the extra is missing; the code below then
            // reads mTQuote without checking, so the "data" extra is required.
            mTQuote = (TQuote) intent.getSerializableExtra("data");
        }
        setContentView(R.layout.quote_complete_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);

        // Nothing loads when offline or logged out; the adapters stay null, and upAttachment and
        // submit then return at once.
        if (LecoUtil.isNetworkAvailable(getBaseContext()) && mUserCache.isLogined()){
            // An empty quote id skips loading the detail, but the phone number is still fetched.
            if (!TextUtils.isEmpty(mTQuote.getQuoteId())){
                // enqType 1 or 2 maps to "inquiry", 3 to "gpw_enquiry" and any other value to
                // "xzc_enquiry"; onUserInfoUpdated and quote use the same mapping, so all three
                // must change together.
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2){
                    queryQuote(mUserCache.getUserSession(),mTQuote.getQuoteId(),"inquiry");
                }else if (mTQuote.getEnqType() == 3){
                    queryQuote(mUserCache.getUserSession(),mTQuote.getQuoteId(),"gpw_enquiry");
                }else{
                    queryQuote(mUserCache.getUserSession(),mTQuote.getQuoteId(),"xzc_enquiry");
                }
            }
            getMobile(mUserCache.getUserSession());
        }
    }

    /**
     * Repeats the loading from onCreate when the base class reports a successful update, checking
     * the network but not the login. Each successful reload runs initUI again, which builds new
     * adapters and drops any unsent edits.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        if (success && LecoUtil.isNetworkAvailable(getBaseContext())){
            if (!TextUtils.isEmpty(mTQuote.getQuoteId())){
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2){
                    queryQuote(mUserCache.getUserSession(),mTQuote.getQuoteId(),"inquiry");
                }else if (mTQuote.getEnqType() == 3){
                    queryQuote(mUserCache.getUserSession(),mTQuote.getQuoteId(),"gpw_enquiry");
                }else{
                    queryQuote(mUserCache.getUserSession(),mTQuote.getQuoteId(),"xzc_enquiry");
                }
            }
            getMobile(mUserCache.getUserSession());
        }
    }

    /**
     * Binds mTQuoteGoodsVo to the four lists, the answer-time field, the quote name and the total.
     * It must run only after mTQuoteGoodsVo is set, because it reads the object without null
     * checks.
     */
    private void initUI(){

        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText(getResources().getString(R.string.tab_quote));

        // Returning false makes this manager refuse vertical scrolling, so the goods list does not
        // scroll on its own.
        LinearLayoutManager manager = new LinearLayoutManager(getBaseContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider1 = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 10, R.color.item_decoration);
        DividerItemDecoration divider2 = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 1, R.color.item_decoration);
        DividerItemDecoration divider3 = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 5, R.color.white);
        mRecyclerView.addItemDecoration(divider1);

        LinearLayoutManager manager1 = new LinearLayoutManager(getBaseContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        mZizhism.setHasFixedSize(true);
        mZizhism.setLayoutManager(manager1);
        mZizhism.addItemDecoration(divider3);
        mZZsmAdapter = new ZZsmAdapter(getBaseContext());
        mZizhiAdapter = new ZizhiFileAdapter(getBaseContext());
        // Every requirement becomes a row in mZZsmAdapter; only those with reqUploadAttach true
        // also put their attach object into mZizhiAdapter and record their index in mZizhiPos. For
        // example, requirements [no, yes, yes] give three requirement rows, two file rows and
        // mZizhiPos [1, 2]. The requirement list must not be null.
        if (mTQuoteGoodsVo.getQuoteRequireAttach().size() > 0){
            for (int i = 0;i<mTQuoteGoodsVo.getQuoteRequireAttach().size();i++){
                // A new QuoteRequire object is built, so clearing or replacing a path on the
                // requirement row later does not change the attach object held by mZizhiAdapter.
                TQuoteGoodsVo.QuoteRequire quoteRequire = new TQuoteGoodsVo.QuoteRequire();
                quoteRequire.setAttachName(mTQuoteGoodsVo.getQuoteRequireAttach().get(i).getAttachName());
                quoteRequire.setAttachPath(mTQuoteGoodsVo.getQuoteRequireAttach().get(i).getAttachPath());
                quoteRequire.setQuoteRequestId(mTQuoteGoodsVo.getQuoteRequireAttach().get(i).getQuoteRequestId());
                quoteRequire.setQuoteRequest(mTQuoteGoodsVo.getQuoteRequireAttach().get(i).getQuoteRequest());
                quoteRequire.setOrd(mTQuoteGoodsVo.getQuoteRequireAttach().get(i).getOrd());
                quoteRequire.setReqUploadAttach(mTQuoteGoodsVo.getQuoteRequireAttach().get(i).isReqUploadAttach());
                mZZsmAdapter.addItem(quoteRequire);

                if (mTQuoteGoodsVo.getQuoteRequireAttach().get(i).isReqUploadAttach()){
                    mZizhiAdapter.addItem(mTQuoteGoodsVo.getQuoteRequireAttach().get(i));
                    mZizhiPos.add(i);
                }
            }
        }
        mZizhism.setAdapter(mZZsmAdapter);
        // onActivityResult reads the requirement row back from the result's "pos" extra under
        // QUOTE_ZIZHI, and uses 0 when the extra is missing.
        mZZsmAdapter.setItemClickListener((view, pos) -> {
            Intent intent1 = new Intent(getBaseContext(),FilesZizhiActivity.class);
            intent1.putExtra("pos",pos);
            startActivityForResult(intent1,QUOTE_ZIZHI);
        });
        // Clears the path on the owning requirement row, looked up through mZizhiPos before that
        // list shrinks, then drops the file from the upload queue and removes the file row. For
        // example, with mZizhiPos [1, 2], tapping file row 0 clears requirement 1's path and
        // leaves [2].
        mZizhiAdapter.setItemClickListener((view, pos) -> {
            if (mZZsmAdapter.getItemCount() > 0){
                mZZsmAdapter.getItemData(mZizhiPos.get(pos)).setAttachPath("");
                mZZsmAdapter.notifyDataSetChanged();
            }
            // A file that was never queued, such as one already on the server, is simply not found
            // here, and nothing is removed.
            mFilesZizhiUp.remove(mZizhiAdapter.getItemData(pos));
            mZizhiAdapter.removeItem(pos);
            if (mZizhiPos.contains(mZizhiPos.get(pos))){
                // pos is an int, so this is List.remove(int): it removes the entry at index pos
                // (not an entry equal to pos), so the list stays in step with the rows of mZizhiAdapter.
                mZizhiPos.remove(pos);
            }
        });

        mFileAdapter = new FileAdapter(getBaseContext());
        LinearLayoutManager manager0 = new LinearLayoutManager(getBaseContext());
        manager0.setOrientation(LinearLayoutManager.VERTICAL);
        mFilesView.setLayoutManager(manager0);
        mFilesView.addItemDecoration(divider2);
        // Attachments from the server are marked as http (already uploaded), so submit copies them
        // into mFiles and the upload chain never sends them again.
        if (mTQuoteGoodsVo.getAttachments() != null && mTQuoteGoodsVo.getAttachments().size() > 0){
            for (TAttachment tAttachment:mTQuoteGoodsVo.getAttachments()){
                tAttachment.setHttp(true);
                Map<String, Object> map = new HashMap<>();
                map.put("fPath",tAttachment.getFilePath());
                map.put("fName",tAttachment.getAttachName());
                mFileAdapter.addItem(tAttachment);
                mFiles.add(tAttachment);
            }
        }
        mFilesView.setAdapter(mFileAdapter);
        // Reads the row's data before removeItem, because both lookups below need getItemData(pos)
        // to still return the removed attachment.
        mFileAdapter.setItemClickListener((view, pos) -> {
            mFiles.remove(mFileAdapter.getItemData(pos));
            // The loop stops right after removing one map, so the for-each iterator never advances
            // over the changed list; only the first map with a matching path is removed.
            for (Map<String, Object> m : mFilesUp) {
                if (m.get("fPath").equals(mFileAdapter.getItemData(pos).getFilePath())) {
                    mFilesUp.remove(m);
                    break;
                }
            }
            mFileAdapter.removeItem(pos);
        });

        LinearLayoutManager manager2 = new LinearLayoutManager(getBaseContext());
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        mZizhiList.setLayoutManager(manager2);
        mZizhiList.addItemDecoration(divider2);
        mZizhiList.setAdapter(mZizhiAdapter);




        mQuoteAdapter = new QuoteGoodsAdapter(getBaseContext());
        // Tapping quote on a goods row first calls balance on the server, and balance opens the
        // matching edit screen only on a 200 reply.
        mQuoteAdapter.setItemClickListener(new QuoteGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
            }

            @Override
            public void onItemQuoteClick(View view, int pos,String isbid) {
                if (LecoUtil.isNetworkAvailable(getBaseContext())){
                    balance(mUserCache.getUserSession(),pos);
                }else{
                    LecoUtil.showToast(getBaseContext(),"请检查网络连接");
                }
            }
        });
        mQuoteAdapter.addItems(mTQuoteGoodsVo.getGoodsList());
        mRecyclerView.setAdapter(mQuoteAdapter);

        // The answer time and quote name come straight from the server detail; check later
        // requires the answer time to be non-blank.
        mAnswerTime.setText(mTQuoteGoodsVo.getAnswerTime());
        mQuote_name.setText(mTQuoteGoodsVo.getItemName());
        // The total is the sum of price × goodsNum over all goods rows. For example, 12.5 × 4 + 3
        // × 2 = 56, which is shown after the ￥ sign via formatDouble. Text that does not parse as
        // a double price or an int count throws NumberFormatException, and initUI does not catch
        // it.
        double price = 0.00;
        for (int i = 0;i<mQuoteAdapter.getItemCount();i++){
            price += Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice()) * Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
        }
        mTotalPrice.setText("￥"+LecoUtil.formatDouble(price));
    }

    /**
     * Drives the resend countdown through message 2. Each tick shows 60 − TIME seconds and posts
     * itself again one second later. When TIME reaches 60, the button is enabled again, relabelled
     * and TIME is reset. Traced: TIME 0 shows 60, TIME 59 shows 1, and the next tick, about 60
     * seconds after the first, enables the button.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2){
                if (TIME >= 60){
                    mSendAuth.setEnabled(true);
                    mSendAuth.setText("重新获取");
                    TIME = 0;
                    handler.removeMessages(2);
                }else{
                    mSendAuth.setEnabled(false);
                    mSendAuth.setText(60 - TIME + "秒");
                    TIME ++;
                    handler.sendEmptyMessageDelayed(2,1000);
                }
            }
        }
    };

    /**
     * Removes pending countdown ticks, so the handler does not touch mSendAuth after the activity
     * is destroyed.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (handler != null){
            handler.removeMessages(2);
        }
    }

    @OnClick(R.id.back) void back(){
        finish();
    }


    /**
     * Request codes that onActivityResult matches: QUOTE_MODIFY comes from balance, QUOTE_ZIZHI
     * from the requirement rows and QUOTE_FILE from upAttachment.
     */
    private static final int QUOTE_MODIFY = 10014;//商品修改
    private static final int QUOTE_ZIZHI = 10015;//资质文件
    private static final int QUOTE_FILE = 10016;//添加附件
    /**
     * Returns when initUI has not run yet, because the result handler for QUOTE_FILE adds rows to
     * mFileAdapter.
     */
    @OnClick(R.id.up_attachment) void upAttachment(){
        if (mFileAdapter == null){
            return;
        }
        Intent intent = new Intent(getBaseContext(),FilesAndAptActivity.class);
        startActivityForResult(intent,QUOTE_FILE);
    }

    /**
     * The string concatenation turns a null terms URL into the text "null".
     */
    @OnClick(R.id.instruction) void tiaokuan(){
        Intent intent = new Intent(getBaseContext(),WebViewActivity.class);
        intent.putExtra("title","商务条款及其他");
        intent.putExtra("url",mTQuote.getTermsUrl()+"");
        startActivity(intent);
    }

    /**
     * The button is disabled before the request so repeated taps do not send several codes;
     * authCode enables it again on failure, and on success the countdown controls it.
     */
    @OnClick(R.id.send_auth) void auth(){
        mSendAuth.setEnabled(false);
        authCode(mUserCache.getUserSession(),mTQuote.getQuoteId());
    }

    /**
     * Does nothing until initUI has run. Otherwise it validates, then starts at most one upload
     * chain or submits directly.
     */
    @OnClick(R.id.submit) void submit(){
        if (mFileAdapter == null){
            return;
        }
        // mFiles is rebuilt from server-side rows only. This drops entries that an earlier upload
        // chain appended, while those local files stay in mFilesUp and are uploaded again on the
        // next submit.
        mFiles.clear();
        if (mFileAdapter.getItemCount() > 0){
            for (TAttachment tAttachment:mFileAdapter.getDataList()){
                if (tAttachment.isHttp()){
                    mFiles.add(tAttachment);
                }
            }
        }
        if (check()){
            // Qualification files go first, then attachments, then the quote itself; each stage
            // starts at index 0, and uploadFile continues the chain from there.
            if (mFilesZizhiUp.size() > 0){
                uploadFile(new File(mFilesZizhiUp.get(0).getAttachPath()),0,0);
            }else if (mFilesUp.size() > 0){
                uploadFile(new File(mFilesUp.get(0).get("fPath").toString()),0,1);
            }else{
                if (mUserCache.isLogined()) {
                    quote(mUserCache.getUserSession());
                }
            }
        }
    }

    /**
     * Builds the submit body. quoteDetails holds one object per goods row, attachments comes from
     * mFiles, quoteRequireAttach holds every requirement row with the paths the uploads wrote into
     * it, and answerTime comes from the field.
     */
    private void quote(String session){
        if (LecoUtil.isNetworkAvailable(getBaseContext())){
            JSONObject mainJO = new JSONObject();
            JSONArray fileJA = new JSONArray();
            JSONArray goodsJA = new JSONArray();
            JSONArray zizhiJA = new JSONArray();
            try {
                for (int i = 0;i<mQuoteAdapter.getItemCount();i++){
                    TQuoteGoodsVo.GoodsList goodsList = mQuoteAdapter.getItemData(i);
                    JSONObject item = new JSONObject();
                    // Enquiry types 1 and 2 send brandId, skipped when goodsType is 1, and
                    // freeSerTime; all other types send brandName and goodsName instead. Every
                    // type sends commerceGoodsId and price.
                    if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2){
                        if (mQuoteAdapter.getItemData(i).getGoodsType() != 1){
                            item.put("brandId",goodsList.getBrandId());
                        }
                        item.put("freeSerTime",goodsList.getFreeSerTime());
                    }else{
                        item.put("brandName",goodsList.getBrandName());
                        item.put("goodsName",goodsList.getGoodsName());
                    }
                    item.put("commerceGoodsId",goodsList.getId());
                    item.put("price", goodsList.getPrice());
                    goodsJA.put(item);
                }

                if (mFiles.size() > 0){
                    for (int i = 0;i<mFiles.size();i++){
                        JSONObject item = new JSONObject();
                        item.put("attachName",mFiles.get(i).getAttachName());
                        item.put("filePath",mFiles.get(i).getFilePath());
                        fileJA.put(item);
                    }
                }

                // All requirement rows are sent, including those that need no upload, each with
                // its current attachName and attachPath.
                if (mZZsmAdapter.getItemCount() > 0){
                    for (int i = 0;i<mZZsmAdapter.getItemCount();i++){
                        JSONObject item = new JSONObject();
                        item.put("attachName",mZZsmAdapter.getItemData(i).getAttachName());
                        item.put("attachPath",mZZsmAdapter.getItemData(i).getAttachPath());
                        item.put("ord",mZZsmAdapter.getItemData(i).getOrd());
                        item.put("quoteRequest",mZZsmAdapter.getItemData(i).getQuoteRequest());
                        item.put("quoteRequestId",mZZsmAdapter.getItemData(i).getQuoteRequestId());
                        item.put("reqUploadAttach",mZZsmAdapter.getItemData(i).isReqUploadAttach());
                        zizhiJA.put(item);
                    }
                }

                mainJO.put("answerTime", mAnswerTime.getText().toString());
                mainJO.put("attachments",fileJA);
                mainJO.put("quoteDetails",goodsJA);
                mainJO.put("quoteRequireAttach",zizhiJA);

                String type = "";
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2){
                    type = "inquiry";
                }else if (mTQuote.getEnqType() == 3){
                    type = "gpw_enquiry";
                }else{
                    type = "xzc_enquiry";
                }

                // A JSONException only prints its stack trace, so no request is sent and any
                // dialog left open by the upload chain stays open.
                modifyQuote(session,mTQuote.getQuoteId(),mAuthCode.getText().toString(),type,mainJO.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // When offline, this dismisses the dialog that an upload chain may have left open
            // before it reached quote.
            if (alertDialog != null){
                alertDialog.dismiss();
            }
            LecoUtil.showToast(getBaseContext(),"网络连接失败");
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns false: blank
     * answer time, blank code, a count of qualification files that does not match the rows needing
     * one, and, when mTQuote requires it, an empty attachment list.
     */
    private boolean check(){
        if (TextUtils.isEmpty(mAnswerTime.getText().toString().trim())){
            LecoUtil.showToast(getBaseContext(),"服务响应时间不能为空");
            return false;
        }else if (TextUtils.isEmpty(mAuthCode.getText().toString().trim())){
            LecoUtil.showToast(getBaseContext(),"请输入验证码");
            return false;
        }else{
            //检查资质
            int isNeed = 0;
            // isNeed counts the requirement rows that need an upload and must equal the number of
            // file rows. Two required rows with two files pass, one file fails, and two files
            // picked for one required row also fail.
            if (mZZsmAdapter.getItemCount() > 0){
                for (TQuoteGoodsVo.QuoteRequire quoteRequireAttach : mZZsmAdapter.getDataList()) {
                    if (quoteRequireAttach.isReqUploadAttach()) {
                        isNeed += 1;
                    }
                }
            }
            if (isNeed != mZizhiAdapter.getItemCount()){
                LecoUtil.showToast(getBaseContext(),"请上传资质文件");
                return false;
            }

            //检查附件
            if (mTQuote.isMustUploadBidFile() && mFileAdapter.getItemCount() <= 0){
                LecoUtil.showToast(getBaseContext(),"请上传响应附件");
                return false;
            }

            return true;
        }
    }

    /**
     * Only RESULT_OK results are handled, and data is then read without a null check.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            // The edit screen returns a "goods" JSON string whose keys brandId, brandName,
            // goodsName and price are each optional; only the keys present overwrite the row at
            // "pos", which must be a valid row index.
            if (requestCode == QUOTE_MODIFY){
                String js = data.getStringExtra("goods");
                int pos = data.getIntExtra("pos",-1);
                try {
                    JSONObject jsonObject = new JSONObject(js);
                    if (jsonObject.has("brandId")){
                        String brandId = jsonObject.getString("brandId");
                        mQuoteAdapter.getItemData(pos).setBrandId(brandId);
                    }

                    if (jsonObject.has("brandName")){
                        String brandName = jsonObject.getString("brandName");
                        mQuoteAdapter.getItemData(pos).setBrandName(brandName);
                    }
                    if (jsonObject.has("goodsName")){
                        String goodsName = jsonObject.getString("goodsName");
                        mQuoteAdapter.getItemData(pos).setGoodsName(goodsName);
                    }
                    if (jsonObject.has("price")){
                        String price = jsonObject.getString("price");
                        mQuoteAdapter.getItemData(pos).setPrice(price);
                    }

                    mQuoteAdapter.notifyDataSetChanged();
                    // The edited list is written back, so the next edit screen receives the
                    // current goods in its "data" extra.
                    mTQuoteGoodsVo.setGoodsList(mQuoteAdapter.getDataList());
                    // Recomputes the total in the same way as initUI, so the displayed sum follows
                    // the new price.
                    double price = 0.00;
                    for (int i = 0;i<mQuoteAdapter.getItemCount();i++){
                        price += Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice()) * Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
                    }
                    mTotalPrice.setText("￥"+LecoUtil.formatDouble(price));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A single isHttp flag covers the whole returned batch; local files go into
            // mFilesZizhiUp for upload, and remote ones keep their existing path.
            if (requestCode == QUOTE_ZIZHI){
                boolean isHttp = data.getBooleanExtra("isHttp",false);
                int posZ = data.getIntExtra("pos",0);
                List<Map<String,Object>> files = (List<Map<String,Object>>) data.getSerializableExtra("zizhi");
                for (Map<String,Object> file : files) {
                    TQuoteGoodsVo.QuoteRequireAttach attach = new TQuoteGoodsVo.QuoteRequireAttach();
                    attach.setAttachName(file.get("fName").toString());
                    attach.setAttachPath(file.get("fPath").toString());
                    // ord stores the requirement row, so uploadFile can write the uploaded path
                    // back into that row of mZZsmAdapter.
                    attach.setOrd(posZ);
                    attach.setQuoteRequest(mZZsmAdapter.getItemData(posZ).getQuoteRequest());
                    attach.setQuoteRequestId(mZZsmAdapter.getItemData(posZ).getQuoteRequestId());
                    attach.setReqUploadAttach(mZZsmAdapter.getItemData(posZ).isReqUploadAttach());
                    mZizhiAdapter.addItem(attach);
                    // mZizhiPos gets one entry per row of mZizhiAdapter.
                    mZizhiPos.add(posZ);
                    if (!isHttp){
                        mFilesZizhiUp.add(attach);
                    }

                    // Each file overwrites the row's name and path in turn, so when several files
                    // come back the last one stays on the requirement row.
                    mZZsmAdapter.getItemData(posZ).setAttachName(file.get("fName").toString());
                    mZZsmAdapter.getItemData(posZ).setAttachPath(file.get("fPath").toString());
                    mZZsmAdapter.notifyDataSetChanged();
                }
                // Setting the adapter again makes the list rebind all of its rows, including the
                // ones just added.
                mZizhiList.setAdapter(mZizhiAdapter);
            }
            if (requestCode == QUOTE_FILE){
                List<Map<String,Object>> files = (List<Map<String,Object>>) data.getSerializableExtra("files");
                for (Map<String,Object> file : files){
                    TAttachment tAttachment = new TAttachment();
                    tAttachment.setAttachName(file.get("fName").toString());
                    tAttachment.setFilePath(file.get("fPath").toString());
                    // Unlike QUOTE_ZIZHI, the isHttp flag here is read per file: remote files are
                    // marked http so submit keeps them, and local maps are queued in mFilesUp.
                    if (file.containsKey("isHttp") && Boolean.parseBoolean(file.get("isHttp").toString())){
                        MLog.e("ddd wwwwww http ===="+file.get("fName").toString());
                        tAttachment.setHttp(true);
                    }else{
                        MLog.e("ddd --- 文件===="+file.get("fName").toString());
                        mFilesUp.add(file);
                    }
                    mFileAdapter.addItem(tAttachment);
                }
            }
        }
    }

    //获取报价详情
    private void queryQuote(String session,String quoteId,String type){
        // Reuses the shared progress dialog and swaps in the progress layout after show().
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(QuoteModifyActivity.this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);

        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // An error shows a toast and finishes the screen. A 200 reply with a body converts the
        // generic body to JSON and back into TQuoteGoodsVo before initUI. Any other code only
        // dismisses the dialog, so the lists stay empty.
        mSubscription = Network.getApiService().queryQuote(session, quoteId,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override public void onCompleted() {}
                    @Override public void onError(Throwable e) {
                        MLog.e("ddd quoteGoodsList onError");
                        if (alertDialog != null){
                            alertDialog.dismiss();
                        }
                        LecoUtil.showToast(getBaseContext(),"加载失败,请稍后重试");
                        finish();
                    }
                    @Override public void onNext(Response<Object> response) {
                        if (alertDialog != null){
                            alertDialog.dismiss();
                        }
                        if (response.code() == 200) {
                            if (mTQuoteGoodsVo == null){
                                mTQuoteGoodsVo = new TQuoteGoodsVo();
                            }
                            if (response.body() != null){
                                mTQuoteGoodsVo = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(response.body()), TQuoteGoodsVo.class);
                                initUI();
                            }
                        }
                    }
                });

    }

    //获取手机号
    private void getMobile(String session){
        // Uses the service that bypasses Gson, so the body is shown via toString; an empty number
        // prompts the user to bind a phone in account settings.
        mSubscription = Network.getApiServiceNoGson().getMobile(session)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override public void onCompleted() {}
                    @Override public void onError(Throwable e) {
                        MLog.e("getMobile onError");
                    }
                    @Override public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            code_to.setText("验证码将发送至:"+response.body().toString());
                            if (TextUtils.isEmpty(response.body().toString())){
                                LecoUtil.showToast(getBaseContext(),"请进入账户设置绑定手机号");
                            }
                        }else if (response.code() == 400){
                            // A 400 reply carries a JSON error body, and its "msg" is shown when
                            // present; parse or read failures are only printed.
                            try {
                                String result = response.errorBody().string();
                                JSONObject object = new JSONObject(result);
                                if (object.has("msg")){
                                    LecoUtil.showToast(getBaseContext(),object.getString("msg"));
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
    //获取验证码
    private void authCode(String session,String quoteId){
        // On 200, this sends message 2 to start the countdown. Any other code enables the button
        // again, and a 400 also shows the server's "msg".
        mSubscription = Network.getApiServiceNoGson().authCode(session,quoteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override public void onCompleted() {}
                    @Override public void onError(Throwable e) {
                        MLog.e("getMobile onError");
                        mSendAuth.setEnabled(true);
                    }
                    @Override public void onNext(Response<Object> response) {
                        if (response.code() != 200){
                            mSendAuth.setEnabled(true);
                        }
                        if (response.code() == 200) {
                            handler.sendEmptyMessage(2);
                            LecoUtil.showToast(getBaseContext(),"验证码已发送");
                        }else if (response.code() == 400){
                            try {
                                String result = response.errorBody().string();
                                JSONObject object = new JSONObject(result);
                                if (object.has("msg")){
                                    LecoUtil.showToast(getBaseContext(),object.getString("msg"));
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
    //获取验证码
    private void authCodeTest(String session,String quoteId){
        // On 200, this writes the returned body text straight into the code field; other codes and
        // errors change nothing on screen.
        mSubscription = Network.getApiServiceNoGson().authCodeTest(session,quoteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override public void onCompleted() {}
                    @Override public void onError(Throwable e) {
                        MLog.e("getMobile onError");
                    }
                    @Override public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            mAuthCode.setText(response.body().toString());
                        }else{
                            response.code();
                        }
                    }
                });
    }

    //文件上传
    private void uploadFile(File file,int pos,int type){
        // Sends the whole file as a single multipart part named "file".
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part's Content-Disposition header carries the file's name, which may be non-ASCII.
        MultipartBody.Part map = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        ((TextView)alertDialog.findViewById(R.id.hint_content)).setText("附件上传中...");

        // type 0 walks mFilesZizhiUp and type 1 walks mFilesUp, with pos indexing that queue. Each
        // success handles one file and uploads the next. After the last qualification file, the
        // chain moves to mFilesUp at 0 or calls quote; after the last attachment, it calls quote.
        // For example, two qualification files and one attachment run (0,0), (1,0), (0,1) and then
        // quote. An error or a non-200 reply stops the chain.
        mSubscription = Network.getApiService().uploadFile(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (alertDialog != null){
                    alertDialog.dismiss();
                }
                LecoUtil.showToast(getBaseContext(),"文件上传失败");
            }

            @Override
            public void onNext(Response<Object> response) {
                if (response.code() == 200){
                    if (type == 0){
                        int queuePos = pos;
                        try {
                            JSONArray array = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                            if (array.length() > 0){
                                // pos indexes mFilesZizhiUp, whose ord holds the requirement
                                // row. Only the first element of the returned array is read.
                                mZZsmAdapter.getItemData(mFilesZizhiUp.get(queuePos).getOrd()).setAttachPath(array.getJSONObject(0).getString("filePath"));
                                mZZsmAdapter.getItemData(mFilesZizhiUp.get(queuePos).getOrd()).setAttachName(array.getJSONObject(0).getString("fileName"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A JSONException on one file is printed and the chain still moves to the
                        // next index, leaving that requirement row's path unchanged.
                        queuePos += 1;
                        if (queuePos >= mFilesZizhiUp.size()){
                            if (mFilesUp.size() > 0){
                                File file1 = new File(mFilesUp.get(0).get("fPath").toString());
                                uploadFile(file1,0,1);
                            }else if (mUserCache.isLogined()){
                                quote(mUserCache.getUserSession());
                            }
                        }else {
                            File file1 = new File(mFilesZizhiUp.get(queuePos).getAttachPath());
                            uploadFile(file1,queuePos,0);
                        }
                    }else{
                        // The returned name and path become a new TAttachment in mFiles, which
                        // quote then sends next to the attachments already on the server.
                        int next = pos;
                        try {
                            JSONArray array = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                            if (array.length() > 0){
                                TAttachment tAttachment = new TAttachment();
                                tAttachment.setAttachName(array.getJSONObject(0).getString("fileName"));
                                tAttachment.setFilePath(array.getJSONObject(0).getString("filePath"));
                                mFiles.add(tAttachment);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        next += 1;
                        if (next >= mFilesUp.size()){
                            if (mUserCache.isLogined()){
                                quote(mUserCache.getUserSession());
                            }
                        }else{
                            File file1 = new File(mFilesUp.get(next).get("fPath").toString());
                            uploadFile(file1,next,1);
                        }

                    }

                }else {
                    // A non-200 reply stops the chain here; files already uploaded are uploaded
                    // again on the next submit, because neither queue is cleared.
                    LecoUtil.showToast(getBaseContext(),"文件上传失败");
                    if (alertDialog != null){
                        alertDialog.dismiss();
                    }
                }
            }
        });

    }

    //修改报价
    private void modifyQuote(String session,String quoteId,String code,String type,String json){
        // Logs the whole JSON body before sending it.
        MLog.e("modifyQuote   =========  "+json);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        ((TextView)alertDialog.findViewById(R.id.hint_content)).setText("修改报价中...");
        // The code and enquiry type go as request parameters, and the quote itself goes as a UTF-8
        // JSON body.
        Map<String, Object> param = new HashMap<>();
        param.put("authCode", code);
        param.put("type", type);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        mSubscription = Network.getApiServiceNoGson().modifyQuote(session,quoteId,param,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override public void onCompleted() {}
                    @Override public void onError(Throwable e) {
                        if (alertDialog != null){
                            alertDialog.dismiss();
                        }
                        LecoUtil.showToast(getBaseContext(), "修改失败");
                    }
                    @Override public void onNext(Response<Object> response) {
                        if (alertDialog != null){
                            alertDialog.dismiss();
                        }
                        switch (response.code()){
                            // On success, this records an analytics event, broadcasts
                            // EnquiryFm.ENQUIRY_LIST and closes the screen.
                            case 200:
                                Map<String,String> params =new HashMap<>();
                                params.put("type", "询价");
                                MobclickAgent.onEvent(getBaseContext(), "bidding", params);
                                //发送广播获取列表
                                Intent intent = new Intent(EnquiryFm.ENQUIRY_LIST);
                                sendBroadcast(intent);
                                LecoUtil.showToast(getBaseContext(), "修改报价成功");
                                finish();
                                break;
                            case 400:
                                try {
                                    String result = response.errorBody().string();
                                    JSONObject object = new JSONObject(result);
                                    // The server message is shown only when "msg" exists and is
                                    // not JSON null; otherwise a 400 shows nothing.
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

    //校验通过后进入商品报价页面
    private void balance(String session,int pos){
        // On 200, this picks the edit screen. Enquiry types 1 and 2 open BidGoodsQuoteActivity for
        // goodsType 1, and otherwise BidQuoteActivity with the stock directory id and name passed
        // as strings. Other types open EnquiryQuoteActivity. The result returns under QUOTE_MODIFY
        // with the same "pos".
        mSubscription = Network.getApiServiceNoGson().balance(session)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override public void onCompleted() {
                        MLog.e("onCompleted");
                    }
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                        MLog.e("onError "+e.getMessage());
                    }
                    @Override public void onNext(Response<Object> response) {
                        if (response.code() == 200){
                            Intent intent = null;
                            if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2){
                                if (mQuoteAdapter.getItemData(pos).getGoodsType() == 1){
                                    intent = new Intent(getBaseContext(),BidGoodsQuoteActivity.class);
                                }else{
                                    intent = new Intent(getBaseContext(),BidQuoteActivity.class);
                                    intent.putExtra("stockDirId",""+mQuoteAdapter.getItemData(pos).getStockDirId());
                                    intent.putExtra("stockDirName",""+mQuoteAdapter.getItemData(pos).getStockDirName());
                                }
                            }else{
                                intent = new Intent(getBaseContext(),EnquiryQuoteActivity.class);
                            }
                            // The goods id, package id, displayed name, row index and the full
                            // mTQuoteGoodsVo are passed to every edit screen.
                            intent.putExtra("id",mQuoteAdapter.getItemData(pos).getId());
                            intent.putExtra("packageId",mTQuote.getPackageId());
                            intent.putExtra("name",mQuote_name.getText().toString());
                            intent.putExtra("pos",pos);
                            intent.putExtra("data",mTQuoteGoodsVo);
                            startActivityForResult(intent,QUOTE_MODIFY);
                        }else if (response.code() == 400){
                            try {
                                String result = response.errorBody().string();
                                JSONObject object = new JSONObject(result);
                                if (object.has("msg")){
                                    LecoUtil.showToast(getBaseContext(),object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Codes other than 200 and 400 show a generic system-error toast,
                            // while onError above only logs.
                            LecoUtil.showToast(getBaseContext(),"系统错误");
                        }
                    }
                });
    }
}
