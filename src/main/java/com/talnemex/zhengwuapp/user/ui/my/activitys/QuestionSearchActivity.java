/*
 * Lets the user search questions: on open it fetches the latest list with an empty key and
 * latest=true, and the keyboard search action fetches matches with latest=false. Each successful
 * response is parsed from the Gson-serialised body into Question objects, copied into mList and
 * shown through a fresh QuestionAdapter, and a latest=true result is also kept in mList_Newest.
 * Emptying the box, by the clear button or by deleting all text, rebuilds the adapter over
 * mList_Newest, so the first list comes back without a new request. Requests run on the io
 * scheduler and deliver on the main thread, behind a progress dialog.
 */
package com.talnemex.zhengwuapp.user.ui.my.activitys;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.model.Question;
import com.talnemex.zhengwuapp.user.ui.my.adapter.QuestionAdapter;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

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

    @BindView(R.id.search)
    EditText mSearch;

    @BindView(R.id.q_list)
    ListView mListView;

    @BindView(R.id.tishi)
    TextView mtishi;

    private QuestionAdapter adapter;
    /**
     * Holds the rows of the most recent successful response of either kind; it is cleared and
     * refilled on each parse and then handed to the adapter.
     */
    private List<Question> mList = new ArrayList<Question>();
    /**
     * Snapshot of the latest=true result, written only when getProblems runs with b true, so
     * clearing a search can show it again; it stays empty if that first request failed or never
     * ran.
     */
    private List<Question> mList_Newest = new ArrayList<Question>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_layout);
        // Binding must come before initUI, which uses mSearch, mListView and mtishi; the Unbinder
        // goes into the inherited mUnbinder field.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI(){
        //初始化状态栏颜色
        StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_bg),0);
        // Without a network only a toast is shown, so mList_Newest stays empty and emptying the
        // search box later shows an empty list.
        if (LecoUtil.isNetworkAvailable(getBaseContext())){
            getProblems("",true);
        }else {
            Toast.makeText(getBaseContext(),"无网络连接",Toast.LENGTH_SHORT).show();
        }

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only when the text becomes empty, for example after the last character is
                // deleted; setText("") in clear() also reaches this branch. Typing itself starts
                // no search.
                if (s.length() == 0){
                    mtishi.setVisibility(View.GONE);
                    adapter = new QuestionAdapter(getBaseContext(),mList_Newest);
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
                // Only the keyboard's search action starts a query, with the key trimmed, so "
                // tax " is sent as "tax"; returning false leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    LecoUtil.hideInput(getBaseContext(),v);
                    getProblems(mSearch.getText().toString().trim(),false);
                }
                return false;
            }
        });

    }

    /**
     * 返回
     */
    @OnClick(R.id.back)
    void back(){
        finish();
    }

    /**
     * 清除内容
     */
    @OnClick(R.id.clear)
    void clear(){
        mtishi.setVisibility(View.GONE);
        mSearch.setText("");

        adapter = new QuestionAdapter(getBaseContext(),mList_Newest);
        mListView.setAdapter(adapter);
    }

    /**
     * 获取问题列表
     */
    private void getProblems(String problemkey,final boolean b){
        // The dialog can be cancelled with back but not by touching outside it, and its content is
        // replaced with progress_layout once shown.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);

        Map<String,Object> map = new HashMap<>();
        map.put("problemkey",problemkey);
        map.put("latest",b);

        mSubscription = Network.getApiService()
                .getProblems(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failed request only dismisses the dialog; the list and the hint keep
                        // their previous state.
                        if (alertDialog!=null){
                            alertDialog.dismiss();
                        }
                    }
                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (alertDialog!=null){
                            alertDialog.dismiss();
                        }
                        // Any 2xx status is accepted; for other statuses the dialog is dismissed
                        // and nothing else changes.
                        if (resultJson.code()>=200 && resultJson.code()<=299){
                            if (resultJson.body()!=null){
                                try {
                                    // The body arrives as a generic Object, so Gson serialises it
                                    // back to JSON text that is read as an array; a body that is
                                    // not an array throws JSONException, which is only logged,
                                    // leaving the list unchanged.
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));

                                    if (jsonArray!=null){
                                        mList.clear();
                                        // The TypeToken carries List<Question> so Gson builds
                                        // Question elements rather than maps.
                                        List<Question> questionList = GsonUtil.getGson()
                                                .fromJson(jsonArray.toString(),new TypeToken<List<Question>>() {}.getType());
                                        mList.addAll(questionList);
                                        if (b){
                                            mList_Newest.clear();
                                            mList_Newest.addAll(questionList);
                                        }
                                        // The "no result" hint is shown here for an empty
                                        // result and hidden otherwise. It is also hidden in
                                        // clear() and when the box is emptied.
                                        if (mList.size() == 0){
                                            mtishi.setVisibility(View.VISIBLE);
                                        } else {
                                            mtishi.setVisibility(View.GONE);
                                        }
                                        // A new adapter is built for every result rather than
                                        // notifying the previous one.
                                        adapter = new QuestionAdapter(getBaseContext(),mList);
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
