/*
 * Shows the files found in the local directory LecoConstant.DIR and lets the user tick several of
 * them. Each tick or untick adds or removes that row's map in the static
 * FilesAndAptActivity.mapList and rewrites that activity's count label. A button opens
 * WiFiActivity. The file list is read once, when the view is created.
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
import com.talnemex.zhengwuapp.user.ui.quote.activitys.FilesAndAptActivity;
import com.talnemex.zhengwuapp.user.ui.quote.adapter.FileMultiSelectAdapter;
import com.talnemex.zhengwuapp.user.utils.FileUtil;

import java.util.List;
import java.util.Map;

public class MyFileFm extends BaseFragment {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Public and static, so the adapter can be reached without this fragment instance. Each new
     * view replaces it.
     */
    public static FileMultiSelectAdapter multiSelectAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(),R.layout.my_file_fm_layout, null);
        mUnbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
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
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 1,2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        multiSelectAdapter = new FileMultiSelectAdapter(getActivity());
        // Files added to the directory later show up only when the view is created again.
        List<Map<String,Object>> map = FileUtil.getInstance().getFiles(LecoConstant.DIR);

        multiSelectAdapter.addItems(map);
        mRecyclerView.setAdapter(multiSelectAdapter);
        multiSelectAdapter.setItemClickListener(new FileMultiSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                //点击整行时候无事发生
            }
            @Override
            public void onItemSelect(View view,int postion) {
                // Each tap flips the row. A selected row is deselected and its map removed;
                // otherwise the row is selected and its map added. This keeps mapList matching the
                // ticked rows.
                if (multiSelectAdapter.isSelected(postion)) {
                    multiSelectAdapter.removeSelectPosition(postion);
                    // remove uses Map equality, so it drops the first entry whose keys and values
                    // match this row, which need not be the same object.
                    FilesAndAptActivity.mapList.remove(multiSelectAdapter.getItemData(postion));
                } else {
                    multiSelectAdapter.addSelectPosition(postion);
                    FilesAndAptActivity.mapList.add(multiSelectAdapter.getItemData(postion));
                }
                // Only this row is redrawn, to show its new check state.
                multiSelectAdapter.notifyItemChanged(postion);
                // The count comes from mapList. For example, after ticking three rows and
                // unticking one, the label shows 2.
                FilesAndAptActivity.mFilenum.setText("已选择"+FilesAndAptActivity.mapList.size()+"个文件");
            }
        });
    }
}
