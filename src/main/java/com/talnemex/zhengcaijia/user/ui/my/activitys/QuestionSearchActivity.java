/*
 * Shows a searchable list of questions that getProblems fetches from the server. On create it
 * requests the latest questions with an empty key and keeps that result in mList_Newest; a search
 * from the keyboard requests by keyword and shows the result held in mList. Emptying the text box
 * or tapping clear puts the latest list back without a new request. Each request shows a modal
 * progress dialog, runs on the io scheduler and delivers its result on the main thread, where the
 * lists and the "no result" hint are updated.
 */
package com.talnemex.zhengcaijia.user.ui.my.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.model.Question;
import com.talnemex.zhengcaijia.user.ui.my.adapter.QuestionAdapter;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuestionSearchActivity extends BaseActivity {

    @BindView(R.id.q_list)
    ListView mListView;
    @BindView(R.id.tishi)
    TextView mtishi;

    private QuestionAdapter adapter;

    /**
     * Result of the most recent request of either kind; the adapter set after a request wraps this
     * list.
     */
    private List<Question> mList = new ArrayList<>();
    /**
     * Result of the last request made with latest set to true; only such requests overwrite it, so
     * keyword searches leave it intact.
     */
    private List<Question> mList_Newest = new ArrayList<>();

    @BindView(R.id.search)
    EditText mSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.question_layout);
        // mUnbinder, and mSubscription in getProblems, are inherited from BaseActivity, because
        // this class does not declare them.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            // An empty key with latest set to true asks for the newest questions; with no network
            // only a toast appears and both lists stay empty.
            getProblems("", true);
        } else {
            Toast.makeText(getBaseContext(), "无网络连接", Toast.LENGTH_SHORT).show();
        }

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only when the text becomes empty, for example after the last character is
                // deleted; typing alone never starts a search.
                if (s.length() == 0) {
                    mtishi.setVisibility(View.GONE);
                    // A new adapter over mList_Newest is set rather than reusing the current one,
                    // which wraps mList.
                    adapter = new QuestionAdapter(getBaseContext(), mList_Newest);
                    mListView.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断是否是搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Hides the keyboard and sends the trimmed text; for "  pump " the request map
                    // becomes problemkey "pump", latest false.
                    LecoUtil.hideInput(getBaseContext(), v);
                    String keyword = mSearch.getText().toString().trim();
                    getProblems(keyword, false);
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.clear)
    void clear() {
        mtishi.setVisibility(View.GONE);
        // Setting the text to empty also triggers onTextChanged with length 0, which likewise
        // shows mList_Newest.
        mSearch.setText("");
        adapter = new QuestionAdapter(getBaseContext(), mList_Newest);
        mListView.setAdapter(adapter);
    }

    private void getProblems(String problemkey, boolean isLastest) {

        // show() comes before setContentView because AlertDialog builds its own content during
        // show; setting the progress layout afterwards replaces that content. The Back key can
        // cancel the dialog, but a touch outside it cannot.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(true);
        dlg.setContentView(R.layout.progress_layout);
        // problemkey carries the search text, and latest selects the newest-questions mode.
        Map<String, Object> map = new HashMap<>();
        map.put("problemkey", problemkey);
        map.put("latest", isLastest);

        mSubscription = Network.getApiService().getProblems(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failure, such as a dropped connection, dismisses the dialog and shows
                        // a toast; the lists keep their previous contents.
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                        Toast.makeText(getBaseContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {

                        if (dlg != null) {
                            dlg.dismiss();
                        }
                        int code = objectResponse.code();

                        // A status outside 200..299 only dismisses the dialog; the lists and the
                        // hint stay as they were.
                        if (code >= 200 && code <= 299) {

                            if (objectResponse.body() != null) {

                                JSONArray array;
                                try {
                                    // The body arrives as an untyped Object, so Gson turns it back
                                    // into JSON text, which is then parsed as a JSONArray; a body
                                    // that is not an array throws JSONException, which is caught
                                    // below, and nothing changes.
                                    array = new JSONArray(GsonUtil.getGson().toJson(objectResponse.body()));
                                    if (array != null) {
                                        // mList is cleared only after the body has parsed as an
                                        // array.
                                        mList.clear();
                                        List<Question> list = GsonUtil.getGson().fromJson(array.toString(), new TypeToken<List<Question>>() {
                                        }.getType());
                                        mList.addAll(list);
                                        // The latest questions are kept for an emptied box or clear.
                                        if (isLastest) {
                                            mList_Newest.clear();
                                            mList_Newest.addAll(list);
                                        }

                                        // An empty result, for example a keyword with no matches,
                                        // shows the hint view above the empty list.
                                        if (mList.size() == 0) {
                                            mtishi.setVisibility(View.VISIBLE);
                                        } else {
                                            mtishi.setVisibility(View.GONE);
                                        }

                                        adapter = new QuestionAdapter(getBaseContext(), mList);
                                        mListView.setAdapter(adapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

}
