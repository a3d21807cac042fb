/*
 * Shows the files found under LecoConstant.DIR as a vertical list in which only one row can be
 * selected, and shares that choice with FilesZizhiActivity and the sibling MyAptFmSingle through
 * public static lists. Every onResume rebuilds the layout manager, divider and adapter from disk,
 * then highlights the row matching the first entry of FilesZizhiActivity.mapListZizhi. Clicking a
 * row replaces the selection in all three static lists and clears the sibling's highlight. It also
 * updates the activity's selected-count label.
 */
package com.talnemex.zhengcaijia.user.ui.quote.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.BaseFragment;
import com.talnemex.zhengcaijia.user.common.LecoConstant;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.ui.WiFiActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.FilesZizhiActivity;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.FileSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 资料夹列表界面(资质文件，列表适配器)
 * */
public class MyFileFmSingle extends BaseFragment {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Static, so it outlives this fragment instance and is visible to other classes; after any
     * click here it holds exactly the clicked item.
     */
    public static List<Map<String,Object>> Zizhi0 = new ArrayList<Map<String, Object>>();
    /**
     * Reassigned on every initUI call, so it always refers to the adapter built by the latest
     * resume.
     */
    public static FileSingleSelectAdapter mAdapter;

    /**
     * Kept so the previous divider can be removed before a new one is added; without it each
     * resume would stack one more divider under every row.
     */
    private DividerItemDecoration mDivider;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.my_file_fm_layout, null);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initUI runs on every resume rather than once, so the list is reread from disk whenever
        // the fragment returns to the foreground. Files added meanwhile, for example after coming
        // back from WiFiActivity, then appear.
        initUI();
    }

    @OnClick(R.id.wifi_transfer)
    void toWifi(){
        startActivity(new Intent(getActivity(), WiFiActivity.class));
    }

    private void initUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL, 2, R.color.item_decoration);
        if (mDivider != null) {
            mRecyclerView.removeItemDecoration(mDivider);
        }
        mDivider = divider;
        mRecyclerView.addItemDecoration(divider);

        mAdapter = new FileSingleSelectAdapter(getActivity());
        List<Map<String, Object>> files = FileUtil.getInstance().getFiles(LecoConstant.DIR);
        mAdapter.addItems(files);
        // indexOf compares maps with equals, so the match is by content. If the saved selection
        // equals files[2], picked is 2. If nothing is saved or no file matches, picked is -1 and
        // no row is highlighted.
        int picked = FilesZizhiActivity.mapListZizhi.isEmpty() ? -1 : files.indexOf(FilesZizhiActivity.mapListZizhi.get(0));
        if (picked >= 0) {
            mAdapter.setCurrentSelect(picked);
        }
        mRecyclerView.setAdapter(mAdapter);
        // Single selection: both lists and the sibling's Zizhi1 are emptied first so each ends up
        // holding only the clicked item. The sibling MyAptFmSingle selection is then reset with -1.
        mAdapter.setItemClickListener((View view, int position) -> {
            Zizhi0.clear();
            MyAptFmSingle.Zizhi1.clear();
            FilesZizhiActivity.mapListZizhi.clear();
            mAdapter.setCurrentSelect(position);
            Zizhi0.add(mAdapter.getItemData(position));
            FilesZizhiActivity.mapListZizhi.add(mAdapter.getItemData(position));
            MyAptFmSingle.mAdapter.setCurrentSelect(-1);
            // After the clear-and-add above, the size is 1, so the label always reports one file
            // after a click.
            FilesZizhiActivity.mFilenum.setText("已选择" + FilesZizhiActivity.mapListZizhi.size() + "个文件");
        });
    }
}
