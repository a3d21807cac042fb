/*
 * First step of a purchase consultation. It fetches the parameters of the catalog given in the
 * "catalog" extra. These are grouped into unique directories shown in a three-column selectable
 * grid. The chosen directory's id, the catalog, the "id" extra and the full parameter list then go
 * to AnswerStep2Activity. A progress dialog covers the request. A failed request, any non-200 code
 * or a parse failure shows a toast and closes the activity. An empty parameter list skips straight
 * to step two with an empty dir_id.
 */
package com.talnemex.zhengcaijia.user.ui.counsel.activitys;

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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.diver.SpacesItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TBrand;
import com.talnemex.zhengcaijia.user.model.TCatalogParams;
import com.talnemex.zhengcaijia.user.ui.counsel.adapter.SingleTypeAdapter;
import com.talnemex.zhengcaijia.user.utils.DisplayUtil;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AnswerStep1Activity extends BaseActivity {

	@BindView(R.id.title)
	TextView mTitle;
	@BindView(R.id.recyclerview)
	RecyclerView mRecyclerView;
	private SingleTypeAdapter mAdapter;
	/**
	 * Replaced wholesale by the parsed response, then sent to step two as a Serializable extra.
	 */
	private List<TCatalogParams> mParamses = new ArrayList<>();
	/**
	 * Directory ids already added to the grid, used to drop duplicates.
	 */
	private List<String> mTBrands = new ArrayList<>();
	private String catalog, id;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_step1_layout);
		mUnbinder = ButterKnife.bind(this);
		APP.getInstance().addActivity(this);
		APP.getInstance().addActivityStep(this);
		Intent intent = getIntent();
		if (intent != null) {
			catalog = intent.getStringExtra("catalog");
			id = intent.getStringExtra("id");
		}
		initUI();
		// If the intent carried no "catalog" extra, null is passed to the request.
		catalogParams(catalog);
	}

	private void initUI() {
		StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
		mTitle.setText("采购咨询-推荐配置");
		mAdapter = new SingleTypeAdapter(getBaseContext());
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseContext(), 3);
		gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(gridLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dp2px(getBaseContext(), 10)));
		// A tap only marks the selection; moving on needs the create button.
		mAdapter.setItemClickListener((view, position) ->{
			mAdapter.setCurrentSelect(position);
		});
	}

	@OnClick(R.id.back)
	void back() {
		finish();
	}

	@OnClick(R.id.create)
	void submit() {
		// Step two opens only when the adapter reports a selection; otherwise a toast asks the
		// user to pick a category.
		if (mAdapter.isSelectDate()) {
			Intent intent = new Intent(getBaseContext(), AnswerStep2Activity.class);
			intent.putExtra("catalog", catalog);
			intent.putExtra("id", id);
			// The selected item's id is the dir_id copied from the parameters when the grid was
			// built.
			intent.putExtra("dir_id", mAdapter.getItemData(mAdapter.getCurrentSelect()).getId());
			intent.putExtra("params", (Serializable) mParamses);
			startActivity(intent);
		} else {
			LecoUtil.showToast(getBaseContext(), "请先选择类别");
		}
	}

	private void catalogParams(String cat) {
		MLog.e("ddd catalogParams = " + cat);
		// The dialog is built once and reused. show() comes before setContentView, because an
		// AlertDialog installs its own layout on first show and would replace a view set earlier.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(true);
			alertDialog.setContentView(R.layout.progress_layout);
		}
		// The request runs on the IO scheduler and delivers results on the main thread, so the
		// callbacks can touch views directly.
		mSubscription = Network.getApiService().catalogParams(cat)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Response<Object>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						MLog.e("catalogParams  onError " + e.getMessage());
						// On a network or conversion error, the dialog closes, a toast appears and
						// the activity finishes.
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						LecoUtil.showToast(getBaseContext(), "获取目录参数列表失败");
						finish();
					}

					@Override
					public void onNext(Response<Object> response) {
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						// body is null for non-2xx responses
						MLog.e("目录参数列表 = " + response.body());
						switch (response.code()) {
							case 200:
								// Old tiles are cleared before the new list is added.
								mAdapter.clearItems();
								JSONArray result = null;
								try {
									// The body is re-serialised with Gson and parsed as a JSON
									// array, so a non-array body throws JSONException and the
									// activity closes.
									result = new JSONArray(GsonUtil.getGson().toJson(response.body()));
									if (result != null) {
										mParamses = GsonUtil.getGson().fromJson(result.toString(), new TypeToken<List<TCatalogParams>>() {
										}.getType());
										if (mParamses.size() > 0) {
											for (TCatalogParams params : mParamses) {
												TBrand tBrand = new TBrand();
												tBrand.setId(params.getDir_id());
												tBrand.setName(params.getDir_name());
												// Example: parameters with dir_id A, A, B give two
												// tiles, A and B, while mParamses keeps all three
												// entries for step two.
												if (!mTBrands.contains(tBrand.getId())) {
													mTBrands.add(tBrand.getId());
													mAdapter.addItem(tBrand);
												}
											}
											// The adapter is attached only after every tile has
											// been added.
											mRecyclerView.setAdapter(mAdapter);
											// With one directory it is preselected, so the user
											// only has to press create.
											if (mAdapter.getDataList().size() == 1) {
												mAdapter.setCurrentSelect(0);
											}
										} else {
											// With no parameters there is nothing to choose. Step
											// two opens with an empty dir_id, and this activity
											// finishes so back does not return to an empty grid.
											Intent intent = new Intent(getBaseContext(), AnswerStep2Activity.class);
											intent.putExtra("catalog", catalog);
											intent.putExtra("id", id);
											intent.putExtra("dir_id", "");
											intent.putExtra("params", (Serializable) mParamses);
											startActivity(intent);
											finish();
										}
									}
								} catch (JSONException e) {
									// A parse failure is logged, shows a toast and closes the
									// activity. The dialog is already dismissed.
									e.printStackTrace();
									LecoUtil.showToast(getBaseContext(), "获取目录参数列表失败");
									finish();
								}
								break;
							// Each listed code shows its own toast; all of them close the
							// activity.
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
							// Any other code, such as 302 or 502, gets the generic failure toast
							// and closes.
							default:
								LecoUtil.showToast(getBaseContext(), "获取目录参数列表失败");
								finish();
								break;
						}
					}
				});
	}
}
