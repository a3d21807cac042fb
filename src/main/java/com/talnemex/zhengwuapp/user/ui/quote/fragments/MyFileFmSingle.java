/*
 * Shows the files in LecoConstant.DIR as a single-choice list and serves as the file tab that
 * works alongside MyAptFmSingle. The list and its adapter are rebuilt on each resume. A tap makes
 * that file the only entry in Zizhi0 and FilesZizhiActivity.mapListZizhi, updates the count label
 * and clears MyAptFmSingle's selection, so only one pick exists across both tabs.
 */
package com.talnemex.zhengwuapp.user.ui.quote.fragments;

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

import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.fragment.BaseFragment;
import com.talnemex.zhengwuapp.user.common.LecoConstant;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.ui.WiFiActivity;
import com.talnemex.zhengwuapp.user.ui.quote.activitys.FilesZizhiActivity;
import com.talnemex.zhengwuapp.user.ui.quote.adapter.FileSingleSelectAdapter;
import com.talnemex.zhengwuapp.user.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFileFmSingle extends BaseFragment {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Static so MyAptFmSingle can reset this list's selection. initUI replaces it on each resume.
     */
    public static FileSingleSelectAdapter mAdapter;
    /**
     * Holds this tab's pick, at most one entry. MyAptFmSingle clears it when one of its own rows
     * is chosen.
     */
    public static List<Map<String,Object>> Zizhi0 = new ArrayList<>();
    private DividerItemDecoration mItemDecoration;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(),R.layout.my_file_fm_layout, null);
        mUnbinder = ButterKnife.bind(this, view);
        // The list is not built here but in onResume.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initUI runs on every resume. The files are read from disk again and a new adapter
        // replaces the old one; the file held in mapListZizhi is selected again.
        initUI();
    }

    @OnClick(R.id.toWifi)
    void toWifi()
    {
        Intent intent = new Intent(getActivity(), WiFiActivity.class);
        startActivity(intent);
    }

    private void initUI() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The old divider is removed first. Without this, each resume would add another decoration
        // and the dividers would stack.
        if (mItemDecoration != null) {
            mRecyclerView.removeItemDecoration(mItemDecoration);
        }
        mItemDecoration = new DividerItemDecoration(getActivity(), 1,2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mAdapter = new FileSingleSelectAdapter(getActivity());
        List<Map<String,Object>> map = FileUtil.getInstance().getFiles(LecoConstant.DIR);

        mAdapter.addItems(map);
        // indexOf compares maps by their entries. If mapListZizhi holds a map equal to the third
        // file's map, picked is 2 and that row is shown as selected. If mapListZizhi is empty, or
        // holds an entry not found among the files, picked is -1 and nothing is selected.
        int picked = FilesZizhiActivity.mapListZizhi.isEmpty() ? -1 : map.indexOf(FilesZizhiActivity.mapListZizhi.get(0));
        if (picked >= 0) {
            mAdapter.setCurrentSelect(picked);
        }
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener((view, postion) -> {
            Zizhi0.clear();
            FilesZizhiActivity.mapListZizhi.clear();
            //单选
            mAdapter.setCurrentSelect(postion);
            Zizhi0.add(mAdapter.getItemData(postion));
            FilesZizhiActivity.mapListZizhi.add(mAdapter.getItemData(postion));
            MyAptFmSingle.mAdapter.setCurrentSelect(-1);
            FilesZizhiActivity.mFilenum.setText("已选择"+ FilesZizhiActivity.mapListZizhi.size() +"个文件");

        });


    }
}
