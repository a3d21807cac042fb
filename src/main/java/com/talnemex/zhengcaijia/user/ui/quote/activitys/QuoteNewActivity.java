/*
 * Edits and submits a quote for one package. The goods list arrives as the "data" extra, and four
 * RecyclerView adapters hold its goods rows, the qualification requirements, the picked
 * qualification files and the response attachments. Item prices are changed in separate editor
 * screens opened for result, and each returned row updates the adapter and the running total. On
 * submit, local qualification files are uploaded one after another, then local response
 * attachments, with each upload's callback starting the next; only after the last one does quote()
 * build the JSON body and newQuote() post it with the verification code. A Handler runs a
 * 60-second countdown on the send-code button.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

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
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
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
import java.io.Serializable;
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
 * Expects the "data" (TQuoteGoodsVo) and "quote" (TQuote) extras, since initUI and the later
 * handlers dereference both without null checks.
 */
public class QuoteNewActivity extends UserInfoBasedActvity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.zizhi_sm)
    RecyclerView mZizhism;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.total_price)
    TextView mTotalPrice;
    @BindView(R.id.zizhi_list)
    RecyclerView mZizhiList;
    @BindView(R.id.answerTime)
    EditText mAnswerTime;
    @BindView(R.id.files)
    RecyclerView mFilesView;
    @BindView(R.id.auth_code)
    EditText mAuthCode;
    @BindView(R.id.send_auth)
    RoundTextView mSendAuth;
    @BindView(R.id.code_to)
    TextView code_to;
    @BindView(R.id.quote_name)
    TextView mQuoteName;
    /**
     * Goods list and requirement list of the quote. Its goods list is replaced after each price
     * edit, so the next editor screen receives the current rows.
     */
    private TQuoteGoodsVo mTQuoteGoodsVo;
    private FileAdapter mFileAdapter;
    /**
     * Single progress dialog reused for the uploads and for the final submit; its content view is
     * set to the progress layout each time it is shown.
     */
    private AlertDialog alertDialog;
    private QuoteGoodsAdapter mQuoteAdapter;
    private ZizhiFileAdapter mZizhiAdapter;
    private ZZsmAdapter mZZsmAdapter;
    /**
     * Package being quoted. Its enqType picks the editor screen, the JSON fields and the quote
     * type, and its package id goes into the code request and the submit request.
     */
    private TQuote mTQuote;
    /**
     * Countdown step for the send-code button, counting up from 0 to 60; only the handler changes
     * it.
     */
    private int TIME = 0;
    /**
     * Request codes that onActivityResult uses to route results from the qualification picker, the
     * attachment picker and the item editors.
     */
    private static final int QUOTE_ZIZHI = 10015;
    private static final int QUOTE_FILE = 10016;
    private static final int QUOTE_NEW = 10017;
    /**
     * Title from the "name" extra, shown on screen and passed on to each item editor.
     */
    private String name;
    /**
     * Qualification files picked from local storage that still need uploading, in pick order;
     * upload index n reads entry n.
     */
    private List<TQuoteGoodsVo.QuoteRequireAttach> mFilesZizhiUp = new ArrayList<>();
    /**
     * Requirement row index of each entry of mFilesZizhiUp, in the same order.
     */
    private List<Integer> mZizhiUpPos = new ArrayList<>();
    /**
     * One entry per row of mZizhiAdapter, giving the requirement row that file belongs to; the
     * row-removal handler uses it to clear that requirement's attachment path.
     */
    private List<Integer> mZizhiPos = new ArrayList<>();
    /**
     * Attachments already on the server, sent as the "attachments" array. It is rebuilt at each
     * submit from the remote rows, then extended by each finished attachment upload.
     */
    private List<TAttachment> mFiles = new ArrayList<>();
    /**
     * Local attachment maps from the picker, keyed "fName" and "fPath", waiting for upload; remote
     * attachments are never added here.
     */
    private List<Map<String, Object>> mFilesUp = new ArrayList<>();


    /**
     * Reads the extras before inflating the layout, because initUI needs the goods data right
     * away. The dialog is created after initUI, and nothing in initUI shows it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            Serializable mData = intent.getSerializableExtra("data");
            Serializable data = intent.getSerializableExtra("quote");
            mTQuoteGoodsVo = (TQuoteGoodsVo) mData;
            mTQuote = (TQuote) data;
        }
        setContentView(R.layout.quote_complete_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
        alertDialog = new AlertDialog.Builder(this).create();
    }

    /**
     * Refreshes the code destination once the base class reports a successful user info update and
     * the user is logged in.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        if (success && mUserCache.isLogined()) {
            getMobile(mUserCache.getUserSession());
        }
    }

    /**
     * Sets up the goods, requirement, qualification file and attachment lists with their click
     * handlers, fills the first two from the extras, shows the total, and fetches the code
     * destination when logged in.
     */
    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText(getResources().getString(R.string.tab_quote));
        mQuoteName.setText(name);
        // The goods and requirement lists report that they can't scroll vertically, so these
        // RecyclerViews do not scroll by themselves.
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
        // Dividers with size arguments 10, 1 and 5: the first goes between goods, the second
        // between file rows, and the white one between requirements.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 10, R.color.item_decoration);
        DividerItemDecoration divider = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 1, R.color.item_decoration);
        DividerItemDecoration divider2 = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 5, R.color.white);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        mZizhism.setHasFixedSize(true);
        mZizhism.setLayoutManager(linearLayoutManager2);
        mZizhism.addItemDecoration(divider2);
        mZZsmAdapter = new ZZsmAdapter(getBaseContext());
        // getQuoteRequire() must not be null. An empty list leaves the adapter empty, and check()
        // then expects zero qualification rows.
        if (mTQuoteGoodsVo.getQuoteRequire().size() > 0) {
            mZZsmAdapter.addItems(mTQuoteGoodsVo.getQuoteRequire());
        }
        mZizhism.setAdapter(mZZsmAdapter);
        // Tapping a requirement opens the file picker with that row's index. The index comes back
        // as "pos", so the chosen files attach to the same row.
        mZZsmAdapter.setItemClickListener((v, position) -> {
            Intent intent = new Intent(getBaseContext(), FilesZizhiActivity.class);
            intent.putExtra("pos", position);
            startActivityForResult(intent, QUOTE_ZIZHI);
        });
        mFileAdapter = new FileAdapter(getBaseContext());
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(getBaseContext());
        linearLayoutManager4.setOrientation(LinearLayoutManager.VERTICAL);
        mFilesView.setLayoutManager(linearLayoutManager4);
        mFilesView.addItemDecoration(divider);
        // Removing an attachment row also drops its pending upload, matched by file path; remote
        // rows have no mFilesUp entry, so for them only the row goes. The break right after remove
        // stops the for-each from reading on after the list changed, which on an ArrayList can
        // throw ConcurrentModificationException.
        mFileAdapter.setItemClickListener((v, position) -> {
            for (Map<String, Object> m : mFilesUp) {
                if (m.get("fPath").equals(mFileAdapter.getItemData(position).getFilePath())) {
                    mFilesUp.remove(m);
                    break;
                }
            }
            mFileAdapter.removeItem(position);
        });

        mZizhiAdapter = new ZizhiFileAdapter(getBaseContext());
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getBaseContext());
        linearLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        mZizhiList.setLayoutManager(linearLayoutManager3);
        mZizhiList.addItemDecoration(divider);
        // Removing a qualification row undoes what the picker result added. It clears the owning
        // requirement's path, drops the queued upload and its row index at the same position, then
        // removes the row and its mZizhiPos entry, so all the lists stay aligned.
        mZizhiAdapter.setItemClickListener((v, position) -> {
            if (mZZsmAdapter.getItemCount() > 0) {
                mZZsmAdapter.getItemData(mZizhiPos.get(position)).setAttachPath("");
                mZZsmAdapter.notifyDataSetChanged();
            }
            // indexOf finds the queued entry by equals. A remote file has no queued entry, so up
            // is -1 and the upload queue is left unchanged.
            int up = mFilesZizhiUp.indexOf(mZizhiAdapter.getItemData(position));
            if (up >= 0) {
                mFilesZizhiUp.remove(up);
                mZizhiUpPos.remove(up);
            }
            mZizhiAdapter.removeItem(position);
            if (mZizhiPos.contains(mZizhiPos.get(position))) {
                // position is an int, which selects List.remove(int): the entry at that index goes,
                // so the list stays in step with the rows of mZizhiAdapter.
                mZizhiPos.remove(position);
            }
        });

        // Total is the sum of price × goodsNum over all goods. Each price must parse as a double
        // and each goodsNum as an int, or parsing throws NumberFormatException. Example: rows
        // (12.5, 2) and (3, 4) give 25 + 12 = 37.
        mQuoteAdapter = new QuoteGoodsAdapter(getBaseContext());
        mQuoteAdapter.addItems(mTQuoteGoodsVo.getGoodsList());
        mRecyclerView.setAdapter(mQuoteAdapter);
        double total = 0;
        for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
            total += Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice()) * Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
        }
        mTotalPrice.setText("￥" + LecoUtil.formatDouble(total));
        // Only the quote button of a row is handled; a plain tap on a row does nothing.
        mQuoteAdapter.setItemClickListener(new QuoteGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }

            @Override
            public void onItemQuoteClick(View v, int position, String itemData) {
                Intent intent;
                // enqType 1 or 2 opens one of two bid editors, chosen by the row's goodsType; a
                // goodsType other than 1 also passes the stock directory fields. Any other enqType
                // opens the enquiry editor.
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    if (mQuoteAdapter.getItemData(position).getGoodsType() == 1) {
                        intent = new Intent(getBaseContext(), BidGoodsQuoteActivity.class);
                    } else {
                        intent = new Intent(getBaseContext(), BidQuoteActivity.class);
                        // Appending "" turns a null id or name into the text "null" instead of
                        // leaving the extra null.
                        intent.putExtra("stockDirId", mQuoteAdapter.getItemData(position).getStockDirId() + "");
                        intent.putExtra("stockDirName", mQuoteAdapter.getItemData(position).getStockDirName() + "");
                    }

                } else {
                    intent = new Intent(getBaseContext(), EnquiryQuoteActivity.class);
                }
                // The editor returns the same "pos" along with the edited fields, so
                // onActivityResult knows which row to update.
                intent.putExtra("id", mQuoteAdapter.getItemData(position).getId());
                intent.putExtra("name", name);
                intent.putExtra("pos", position);
                intent.putExtra("data", mTQuoteGoodsVo);
                startActivityForResult(intent, QUOTE_NEW);
            }
        });

        if (mUserCache.isLogined()) {
            getMobile(mUserCache.getUserSession());
        }
    }

    /**
     * Returns false and shows a toast at the first rule that fails, checked in this order:
     * response time, code, qualification count, then the required attachment.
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
        // Counts the requirements that need an upload, and compares only that count with the
        // number of qualification rows. Example: 3 requirements, 2 of which need files, pass with
        // exactly 2 rows.
        int count = 0;
        if (mZZsmAdapter.getItemCount() > 0) {
            for (TQuoteGoodsVo.QuoteRequire s : mZZsmAdapter.getDataList()) {
                if (s.isReqUploadAttach()) {
                    count += 1;
                }
            }
        }
        if (count != mZizhiAdapter.getItemCount()) {
            LecoUtil.showToast(getBaseContext(), "请上传资质文件");
            return false;
        }
        // This attachment rule applies only when the package demands a bid file; remote rows and
        // local rows both count toward it.
        if (mTQuote.isMustUploadBidFile() && mFileAdapter.getItemCount() <= 0) {
            LecoUtil.showToast(getBaseContext(), "请上传响应附件");
            return false;
        }
        return true;
    }

    /**
     * Drops any pending countdown message, so the handler does not update the button after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(2);
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    /**
     * The picker's list comes back under QUOTE_FILE.
     */
    @OnClick(R.id.up_attachment)
    void upAttachment() {
        startActivityForResult(new Intent(getBaseContext(), FilesAndAptActivity.class), QUOTE_FILE);
    }

    /**
     * Without a login nothing is sent and the button stays enabled.
     */
    @OnClick(R.id.send_auth)
    void auth() {
        if (mUserCache.isLogined()) {
            // The button is disabled before the request so repeated taps can't send several codes.
            // The callbacks re-enable it on failure, and on success the countdown keeps it
            // disabled.
            mSendAuth.setEnabled(false);
            authCode(mUserCache.getUserSession(), mTQuote.getPackageId());
        }
    }

    @OnClick(R.id.instruction)
    void tiaokuan() {
        Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
        intent.putExtra("title", "商务条款及其他");
        // A null terms URL becomes the text "null".
        intent.putExtra("url", mTQuote.getTermsUrl() + "");
        startActivity(intent);
    }

    /**
     * Starts the submit chain: qualification files are uploaded one by one (type 0), then
     * attachments (type 1), and only then is the quote posted. With nothing to upload, the quote
     * goes out at once.
     */
    @OnClick(R.id.submit)
    void submit() {
        // mFiles is rebuilt from the remote rows each time, so a second submit does not carry
        // attachments added by the first; the chain appends uploaded attachments later.
        mFiles.clear();
        if (mFileAdapter.getItemCount() > 0) {
            for (TAttachment s : mFileAdapter.getDataList()) {
                if (s.isHttp()) {
                    mFiles.add(s);
                }
            }
        }
        if (check()) {
            // Qualification uploads come first because their results rewrite the requirement rows
            // that quote() reads.
            if (mFilesZizhiUp.size() > 0) {
                File file = new File(mFilesZizhiUp.get(0).getAttachPath());
                uploadFile(file, 0, 0);
            } else if (mFilesUp.size() > 0) {
                File file = new File(mFilesUp.get(0).get("fPath").toString());
                uploadFile(file, 0, 1);
            } else {
                // If the user is not logged in, nothing is submitted and no message is shown.
                if (mUserCache.isLogined()) {
                    quote(mUserCache.getUserSession());
                }
            }
        }
    }

    /**
     * Serialises the goods, attachments and requirements into one JSON object and hands it to
     * newQuote with the typed code. A JSONException only prints a trace, and then nothing is sent.
     */
    private void quote(String session) {
        // Without a network connection nothing is sent; the progress dialog is closed and a
        // message is shown.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            JSONObject parent = new JSONObject();
            JSONArray attachment = new JSONArray();
            JSONArray quoteDetails = new JSONArray();
            JSONArray quoteRequireAttach = new JSONArray();
            try {
                for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
                    TQuoteGoodsVo.GoodsList goods = mQuoteAdapter.getItemData(i);
                    JSONObject quoteDetail = new JSONObject();
                    // For enqType 1 or 2 the detail carries freeSerTime, plus brandId unless
                    // goodsType is 1; for any other enqType it carries brandName and goodsName.
                    // Both forms carry the goods id and the price.
                    if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                        if (mQuoteAdapter.getItemData(i).getGoodsType() != 1) {
                            quoteDetail.put("brandId", goods.getBrandId());
                        }
                        quoteDetail.put("freeSerTime", goods.getFreeSerTime());
                    } else {
                        quoteDetail.put("brandName", goods.getBrandName());
                        quoteDetail.put("goodsName", goods.getGoodsName());
                    }
                    quoteDetail.put("commerceGoodsId", goods.getId());
                    quoteDetail.put("price", goods.getPrice());
                    quoteDetails.put(quoteDetail);
                }
                if (mFiles.size() > 0) {
                    for (int i = 0; i < mFiles.size(); i++) {
                        JSONObject file = new JSONObject();
                        file.put("attachName", mFiles.get(i).getAttachName());
                        file.put("filePath", mFiles.get(i).getFilePath());
                        attachment.put(file);
                    }
                }
                // Adds one entry per requirement, in row order. attachName and attachPath are
                // added only for rows that need an upload.
                if (mZZsmAdapter.getItemCount() > 0) {
                    for (int i = 0; i < mZZsmAdapter.getItemCount(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        if (mZZsmAdapter.getItemData(i).isReqUploadAttach()) {
                            jsonObject.put("attachName", mZZsmAdapter.getItemData(i).getAttachName());
                            jsonObject.put("attachPath", mZZsmAdapter.getItemData(i).getAttachPath());
                        }
                        jsonObject.put("ord", mZZsmAdapter.getItemData(i).getOrd());
                        jsonObject.put("quoteRequest", mZZsmAdapter.getItemData(i).getQuoteRequest());
                        jsonObject.put("quoteRequestId", mZZsmAdapter.getItemData(i).getQuoteRequestId());
                        jsonObject.put("reqUploadAttach", mZZsmAdapter.getItemData(i).isReqUploadAttach());
                        quoteRequireAttach.put(jsonObject);
                    }
                }
                // The response time is sent as typed, without trimming.
                parent.put("answerTime", mAnswerTime.getText().toString());
                parent.put("attachments", attachment);
                parent.put("quoteDetails", quoteDetails);
                parent.put("quoteRequireAttach", quoteRequireAttach);
                // Quote type by enqType: 1 or 2 give "inquiry", 3 gives "gpw_enquiry", and any
                // other value keeps "xzc_enquiry".
                String quoteType = "xzc_enquiry";
                if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
                    quoteType = "inquiry";
                }else  if (mTQuote.getEnqType() == 3) {
                    quoteType = "gpw_enquiry";
                }
                newQuote(session, mTQuote.getPackageId(), mAuthCode.getText().toString(), quoteType, parent.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            LecoUtil.showToast(getBaseContext(), "网络连接失败");
        }
    }

    /**
     * Results are handled only with RESULT_OK, so a cancelled picker or editor changes nothing.
     * Each request code has its own block.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == QUOTE_NEW) {
                String s = data.getStringExtra("goods");
                // The returned "goods" JSON may hold only some fields. Each key that is present
                // overwrites that field of the row at pos, and absent keys leave the row's value
                // as it was.
                int pos = data.getIntExtra("pos", -1);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    if (jsonObject.has("brandId")) {
                        String brandId = jsonObject.getString("brandId");
                        mQuoteAdapter.getItemData(pos).setBrandId(brandId);
                    }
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
                    // The edited list is written back so the next editor screen, opened for any
                    // row, gets the current data.
                    mTQuoteGoodsVo.setGoodsList(mQuoteAdapter.getDataList());
                    // The total is recomputed over all rows with the same formula as in initUI.
                    double total = 0;
                    for (int i = 0; i < mQuoteAdapter.getItemCount(); i++) {
                        total += Double.parseDouble(mQuoteAdapter.getItemData(i).getPrice()) * Integer.parseInt(mQuoteAdapter.getItemData(i).getGoodsNum());
                    }
                    mTotalPrice.setText("￥" + LecoUtil.formatDouble(total));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == QUOTE_ZIZHI) {
                // isHttp applies to the whole batch: every returned file is treated either as
                // already on the server or as local.
                boolean isHttp = data.getBooleanExtra("isHttp", false);
                int pos = data.getIntExtra("pos", 0);
                List<Map<String, String>> f = (List<Map<String, String>>) data.getSerializableExtra("zizhi");
                for (Map<String, String> s : f) {
                    // Each picked file becomes a qualification row that copies ord, request text,
                    // request id and the upload flag from requirement row pos.
                    TQuoteGoodsVo.QuoteRequireAttach quoteRequireAttach = new TQuoteGoodsVo.QuoteRequireAttach();
                    quoteRequireAttach.setAttachName(s.get("fName").toString());
                    quoteRequireAttach.setAttachPath(s.get("fPath").toString());
                    quoteRequireAttach.setOrd(mZZsmAdapter.getItemData(pos).getOrd());
                    quoteRequireAttach.setQuoteRequest(mZZsmAdapter.getItemData(pos).getQuoteRequest());
                    quoteRequireAttach.setQuoteRequestId(mZZsmAdapter.getItemData(pos).getQuoteRequestId());
                    quoteRequireAttach.setReqUploadAttach(mZZsmAdapter.getItemData(pos).isReqUploadAttach());
                    // A remote file is written to the requirement row at once and needs no upload.
                    if (isHttp) {
                        mZZsmAdapter.getItemData(pos).setAttachPath(s.get("fPath").toString());
                        mZZsmAdapter.getItemData(pos).setAttachName(s.get("fName").toString());
                    } else {
                        // A local file is queued together with its row index, so mFilesZizhiUp and
                        // mZizhiUpPos grow in step.
                        mFilesZizhiUp.add(quoteRequireAttach);
                        mZizhiUpPos.add(pos);
                        mZZsmAdapter.getItemData(pos).setAttachPath("sd");
                    }
                    mZizhiAdapter.addItem(quoteRequireAttach);
                }
                // mZizhiPos maps each qualification list entry to its requirement row (the upload
                // chain reads mZizhiUpPos). It grows by one entry for each file added above.
                for (int i = 0; i < f.size(); i++) {
                    mZizhiPos.add(pos);
                }
                // Example: one row is already listed for requirement 0, then two local files are
                // picked for requirement 1. mZizhiPos goes from [0] to [0, 1, 1], and
                // mFilesZizhiUp and mZizhiUpPos each gain two entries, the latter gaining 1 and 1.
                mZZsmAdapter.notifyDataSetChanged();
                mZizhiAdapter.notifyDataSetChanged();
                // Setting the adapter again rebinds the list after the additions.
                mZizhiList.setAdapter(mZizhiAdapter);
            }
            // Each picked map must carry "fName" and "fPath", because calling toString on a
            // missing value throws NullPointerException.
            if (requestCode == QUOTE_FILE) {
                List<Map<String, Object>> f = (List<Map<String, Object>>) data.getSerializableExtra("files");
                for (Map<String, Object> s : f) {
                    TAttachment attachment = new TAttachment();
                    attachment.setAttachName(s.get("fName").toString());
                    attachment.setFilePath(s.get("fPath").toString());
                    // Only the presence of the "isHttp" key marks a remote file; its value is not
                    // read. Local files are queued in mFilesUp and uploaded at submit.
                    if (s.containsKey("isHttp")) {
                        MLog.e("ddd 询价 http ====" + s.get("fName").toString());
                        attachment.setHttp(true);
                    } else {
                        MLog.e("ddd --询价- 文件====" + s.get("fName").toString());
                        mFilesUp.add(s);
                    }
                    mFileAdapter.addItem(attachment);
                }
                mFilesView.setAdapter(mFileAdapter);
            }
        }
    }

    //    获取手机号码
    private void getMobile(String token) {
        // Asks the server where the verification code will be sent and shows the answer; an empty
        // answer also shows a prompt to bind a phone number. A 400 shows the error body's "msg";
        // errors are only logged, and other codes are ignored.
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
                    public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            code_to.setText("验证码将发送至:" + response.body().toString());
                            if (TextUtils.isEmpty(response.body().toString())) {
                                LecoUtil.showToast(getBaseContext(), "请进入账户设置绑定手机号");
                            }
                        } else if (response.code() == 400) {
                            try {
                                String error = response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(error);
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

    //    获取授权验证码
    private void authCode(String token, String packageId) {
        // Requests a verification code for the package. A 200 starts the countdown by posting
        // message 2 and shows a confirmation.
        mSubscription = Network.getApiServiceNoGson()
                .authCode(token, packageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("ddd authCode onError");
                        mSendAuth.setEnabled(true);
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // Any non-200 reply re-enables the button at once so the user can ask
                        // again.
                        if (response.code() != 200) {
                            mSendAuth.setEnabled(true);
                        }
                        if (response.code() == 200) {
                            handler.sendEmptyMessage(2);
                            LecoUtil.showToast(getBaseContext(), "验证码已发送");
                        } else if (response.code() == 400) {
                            try {
                                String error = response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(error);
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

    /**
     * Requests a code through the test endpoint and, on a 200, writes the returned value straight
     * into the code field.
     */
    private void authCodeTest(String token, String packageId) {
        mSubscription = Network.getApiServiceNoGson()
                .authCodeTest(token, packageId)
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
                    public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            MLog.e("ddd authcodetest 200= " + response.body().toString());
                            mAuthCode.setText(response.body().toString());
                        } else if (response.code() == 400) {
                            try {
                                String error = response.errorBody().string();
                                MLog.e("ddd authcodetest 400= " + response.errorBody().string());
                                JSONObject jsonObject = new JSONObject(error);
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

    //    上传资质文件及响应附件
    private void uploadFile(final File file, final int index, final int type) {
        // Uploads one file as the multipart part "file" and, on a 200, records the result and
        // calls itself for the next queued file: type 0 walks mFilesZizhiUp, type 1 walks
        // mFilesUp. The dialog stays up across the chain and is closed by a failed upload or by
        // newQuote.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part partMap = MultipartBody.Part.createFormData("file", file.getName(), body);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        // The progress layout is set after show(), and hint_content can be found only once that
        // layout is in place.
        alertDialog.setContentView(R.layout.progress_layout);
        TextView hint = alertDialog.findViewById(R.id.hint_content);
        hint.setText("附件上传中...");
        mSubscription = Network.getApiService()
                .uploadFile(partMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LecoUtil.showToast(getBaseContext(), "文件上传失败");
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // A non-200 code, like onError, shows a failure toast, closes the dialog
                        // and stops the chain, so no quote is sent.
                        if (response.code() == 200) {
                            if (type == 0) {
                                int queuePos = index;
                                JSONArray jsonArray;
                                try {
                                    // The body is turned back into JSON through Gson. Only the
                                    // first array element is used, and an empty array leaves the
                                    // requirement row unchanged.
                                    jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    if (jsonArray.length() > 0) {
                                        // The n-th pending qualification upload is written back to
                                        // the requirement row at mZizhiUpPos[n]. This replaces the
                                        // "sd" marker with the server path, so quote() sends the
                                        // remote path for that row.
                                        mZZsmAdapter.getItemData(mZizhiUpPos.get(queuePos)).setAttachPath(jsonArray.getJSONObject(0).getString("filePath"));
                                        mZZsmAdapter.getItemData(mZizhiUpPos.get(queuePos)).setAttachName(jsonArray.getJSONObject(0).getString("fileName"));
                                    }
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                                // Advances to the next queued file. Example: with 2 qualification
                                // files, index 0 leads to an upload with index 1. After that upload queuePos
                                // becomes 2, which is >= 2, so the chain moves on to the
                                // attachments or to the quote.
                                queuePos += 1;
                                if (queuePos >= mFilesZizhiUp.size()) {
                                    if (mFilesUp.size() > 0) {
                                        File f = new File(mFilesUp.get(0).get("fPath").toString());
                                        uploadFile(f, 0, 1);
                                    } else {
                                        if (mUserCache.isLogined()) {
                                            quote(mUserCache.getUserSession());
                                        }
                                    }
                                } else {
                                    File f = new File(mFilesZizhiUp.get(queuePos).getAttachPath());
                                    uploadFile(f, queuePos, 0);
                                }
                            } else {
                                // For an attachment, the first element of the result becomes a
                                // TAttachment appended to mFiles, which quote() sends.
                                int next = index;
                                JSONArray jsonArray;
                                try {
                                    jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    if (jsonArray.length() > 0) {
                                        TAttachment attachment = new TAttachment();
                                        attachment.setAttachName(jsonArray.getJSONObject(0).getString("fileName"));
                                        attachment.setFilePath(jsonArray.getJSONObject(0).getString("filePath"));
                                        mFiles.add(attachment);
                                    }
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                                // Example: with 3 local attachments, uploads run with index 0, 1
                                // and 2; after the last, next is 3, which is >= 3, so the quote is
                                // sent.
                                next += 1;
                                if (next >= mFilesUp.size()) {
                                    if (mUserCache.isLogined()) {
                                        quote(mUserCache.getUserSession());
                                    }
                                } else {
                                    File f = new File(mFilesUp.get(next).get("fPath").toString());
                                    uploadFile(f, next, 1);
                                }
                            }
                        } else {
                            LecoUtil.showToast(getBaseContext(), "文件上传失败");
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        }
                    }
                });
    }


    //    报价确认
    private void newQuote(String token, String packageId, String authCode, String type, String jsonObject) {
        // Posts the quote JSON with authCode and type as extra parameters, keeping the progress
        // dialog up until the reply comes.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        Map<String, Object> params = new HashMap<>();
        params.put("authCode", authCode);
        params.put("type", type);
        // The body is sent as raw UTF-8 JSON text, not as form fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject);
        mSubscription = Network.getApiServiceNoGson()
                .newQuote(token, packageId, params, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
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
                        // The dialog closes on every reply, whether it succeeded or not.
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        switch (response.code()) {
                            // On success it records an analytics event carrying the type,
                            // broadcasts the ENQUIRY_LIST action for any receivers, shows a
                            // confirmation and closes the screen.
                            case 200:
                                Map<String, String> m = new HashMap<>();
                                m.put("type", "询价");
                                MobclickAgent.onEvent(getBaseContext(),"bidding",m);
                                Intent intent = new Intent(EnquiryFm.ENQUIRY_LIST);
                                sendBroadcast(intent);
                                LecoUtil.showToast(getBaseContext(), "新增报价成功");
                                finish();
                                break;
                            case 400:
                                try {
                                    String error = response.errorBody().string();
                                    JSONObject jsonObject = new JSONObject(error);
                                    // The server message is shown only when it is present and not
                                    // JSON null; otherwise a 400 shows nothing.
                                    if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                                        LecoUtil.showToast(getBaseContext(), jsonObject.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Any other status shows the generic failure toast.
                            default:
                                LecoUtil.showToast(getBaseContext(), "报价失败");
                                break;
                        }
                    }
                });
    }

    /**
     * The Handler is created on the thread that constructs the activity; message 2 drives the
     * send-code countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    // Each message 2 either ticks the countdown or ends it. Example: starting at
                    // TIME 0 the button shows 60, a second later 59, and so on down to 1. The
                    // message with TIME 60 re-enables the button, relabels it for a new request
                    // and resets TIME to 0, about 60 seconds after the code was sent.
                    if (TIME >= 60) {
                        //已经计时从0到60秒
                        mSendAuth.setEnabled(true);
                        mSendAuth.setText("重新获取");
                        TIME = 0;
                        handler.removeMessages(2);
                    } else {
                        mSendAuth.setEnabled(false);//设置按钮为灰色，这时是不能点击的
                        mSendAuth.setText((60 - TIME) + "秒");
                        TIME++;
                        // Each tick schedules the next one 1000 ms later; onDestroy removes any
                        // tick still pending.
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                }
                break;

            }
        }
    };

}
