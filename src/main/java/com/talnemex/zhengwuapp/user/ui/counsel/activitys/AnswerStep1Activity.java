/*
 * Runs the first step of a purchase consultation: it reads the catalog and id extras, asks the
 * server for that catalog's parameter list, and shows the distinct directories in it as a
 * selectable three-column grid. onCreate binds the views and registers the activity with APP, then
 * initUI builds the adapter and grid before catalogParams runs, because the response handler fills
 * mAdapter. Submit sends the chosen directory id, catalog, id and the full parameter list to
 * AnswerStep2Activity. An empty list skips the choice and forwards with an empty dir_id, while a
 * failed request or any status other than 200 shows a toast and closes the screen.
 */
package com.talnemex.zhengwuapp.user.ui.counsel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.common.diver.SpacesItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TBrand;
import com.talnemex.zhengwuapp.user.model.TCatalogParams;
import com.talnemex.zhengwuapp.user.ui.counsel.adapter.SingleTypeAdapter;
import com.talnemex.zhengwuapp.user.utils.DisplayUtil;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AnswerStep1Activity extends BaseActivity{
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Progress dialog, built on the first catalogParams call and dismissed in both onNext and
     * onError.
     */
    AlertDialog alertDialog;
    private SingleTypeAdapter mAdapter;
    /**
     * Full parameter list from the server, replaced in onNext and sent whole to the next step as a
     * Serializable extra.
     */
    private List<TCatalogParams> mParamses = new ArrayList<>();
    private String catalog;
    private String id;
    /**
     * Directory ids already added to the adapter, so several parameters sharing one dir_id produce
     * one grid cell.
     */
    private List<String> mTBrands =new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_step1_layout);
        // Binding has to come before initUI, which uses mTitle and mRecyclerView.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);

        Intent intent = getIntent();
        // Without extras, catalog and id stay null and the null catalog is still sent to the
        // request.
        if (intent != null) {
            catalog = intent.getStringExtra("catalog");
            id = intent.getStringExtra("id");
        }
        initUI();
        // Must follow initUI, since the response handler clears and fills mAdapter.
        catalogParams(catalog);
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg),0);
        mTitle.setText("采购咨询-推荐配置");

        // The adapter is attached to the RecyclerView only in onNext, after its items are added.
        mAdapter = new SingleTypeAdapter(getBaseContext());
        //recycle
        final GridLayoutManager layoutManager = new GridLayoutManager(getBaseContext(), 3);
        //设置布局管理器
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //添加分割线
        SpacesItemDecoration decoration = new SpacesItemDecoration(DisplayUtil.dp2px(getBaseContext(), 10));
        mRecyclerView.addItemDecoration(decoration);

        // Tapping a cell makes it the current selection, which submit reads back through
        // getCurrentSelect.
        mAdapter.setItemClickListener((view, position) -> mAdapter.setCurrentSelect(position));
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.submit)
    void submit() {
        // When isSelectDate returns false, a toast asks the user to pick a category and no
        // activity starts.
        if (mAdapter.isSelectDate()) {
            Intent intent = new Intent(getBaseContext(), AnswerStep2Activity.class);
            intent.putExtra("catalog", catalog);
            intent.putExtra("id", id);
            // The dir_id comes from the TBrand at the selected position, whose id was copied from
            // a TCatalogParams dir_id in onNext.
            intent.putExtra("dir_id",mAdapter.getItemData(mAdapter.getCurrentSelect()).getId());
            // The whole list is sent, not only the entries matching the chosen dir_id.
            intent.putExtra("params", (Serializable) mParamses);
            startActivity(intent);
        } else {
            LecoUtil.showToast(getBaseContext(), "请先选择类别");
        }
    }

    private void catalogParams(String catalog) {
        MLog.e("ddd catalogParams = " + catalog);
        // The dialog is built only on the first call, and setContentView runs after show so the
        // dialog window exists when the progress layout replaces its content.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(true);
            alertDialog.setContentView(R.layout.progress_layout);
        }

        // The request runs on the io scheduler and the callbacks run on the main thread, so the
        // adapter and views are only touched there.
        mSubscription = Network.getApiService()
                .catalogParams(catalog)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("catalogParams  onError " + e.getMessage());
                        if (alertDialog != null) alertDialog.dismiss();
                        LecoUtil.showToast(getBaseContext(), "获取目录参数列表失败");
                        finish();
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (alertDialog != null) alertDialog.dismiss();
                        MLog.e("目录参数列表 = " + resultJson.body());
                        // Retrofit passes non-2xx responses to onNext as a Response, not to
                        // onError, so the status codes are told apart here.
                        switch (resultJson.code()) {
                            case 200:
                                mAdapter.clearItems();
                                JSONArray data = null;
                                try {
                                    // The body arrives as a generic Object. It is written back to
                                    // JSON and reparsed as an array. A body that is not a JSON
                                    // array throws JSONException: a toast, and the activity
                                    // closes. The dialog is already gone.
                                    data = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                    if (data != null) {
                                        // The reparsed array becomes a list of TCatalogParams, one
                                        // per server entry, replacing whatever mParamses held
                                        // before.
                                        mParamses = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<List<TCatalogParams>>() {
                                        }.getType());
                                        if (mParamses.size()>0) {
                                            // For example, entries with dir_ids A, A and B give
                                            // two cells, A then B, and mTBrands becomes [A, B],
                                            // because the second A fails the contains check.
                                            for (TCatalogParams params : mParamses) {
                                                TBrand tBrand = new TBrand();
                                                tBrand.setId(params.getDir_id());
                                                tBrand.setName(params.getDir_name());
                                                if (!mTBrands.contains(tBrand.getId())) {
                                                    mTBrands.add(tBrand.getId());
                                                    mAdapter.addItem(tBrand);
                                                }
                                            }

                                            mRecyclerView.setAdapter(mAdapter);

                                            // A single directory is preselected so that submit
                                            // works without a tap.
                                            if (mAdapter.getDataList().size() == 1)
                                                mAdapter.setCurrentSelect(0);
                                        }else{//没有类别时直接跳转下一步
                                            // Forwards with an empty dir_id and the empty list.
                                            Intent intent = new Intent(getBaseContext(), AnswerStep2Activity.class);
                                            intent.putExtra("catalog", catalog);
                                            intent.putExtra("id", id);
                                            intent.putExtra("dir_id","");
                                            intent.putExtra("params", (Serializable) mParamses);
                                            startActivity(intent);
                                            // Closing this step means back from step 2 does not
                                            // return to an empty grid.
                                            finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LecoUtil.showToast(getBaseContext(), "获取目录参数列表失败");
                                    finish();
                                }
                                break;
                            // Each of the other status codes shows its own message and closes the
                            // screen, so the user never stays on an empty grid.
                            case 401:
                                LecoUtil.showToast(getBaseContext(), "Unauthorized");
                                finish();
                                break;
                            case 403:
                                LecoUtil.showToast(getBaseContext(), "Forbidden");
                                finish();
                                break;
                            case 404:
                                LecoUtil.showToast(getBaseContext(), "Not Found");
                                finish();
                                break;
                            case 500:
                                LecoUtil.showToast(getBaseContext(), "系统错误");
                                finish();
                                break;
                            default:
                                LecoUtil.showToast(getBaseContext(), "获取目录参数列表失败");
                                finish();
                                break;
                        }
                    }
                });
    }
}
