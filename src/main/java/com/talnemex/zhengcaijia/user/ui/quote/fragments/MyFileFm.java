/*
 * Lists files found on the device under LecoConstant.DIR and lets the user tick several of them.
 * The list is read once when the view is created, with no refresh, and a button opens
 * WiFiActivity. Ticks add or remove the row's map in FilesAndAptActivity.mapList, the list MyAptFm
 * also fills from server files, and update that activity's count label.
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
import com.talnemex.zhengcaijia.user.ui.quote.activitys.FilesAndAptActivity;
import com.talnemex.zhengcaijia.user.ui.quote.adapter.FileMultiSelectAdapter;
import com.talnemex.zhengcaijia.user.utils.FileUtil;

import java.util.List;
import java.util.Map;

public class MyFileFm extends BaseFragment {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Public static, and replaced each time the view is created.
     */
    public static FileMultiSelectAdapter  multiSelectAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.my_file_fm_layout, null);
        mUnbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    /**
     * Click handler that ButterKnife attaches to the wifi_transfer view during bind.
     */
    @OnClick(R.id.wifi_transfer)
    void toWifi(){
        startActivity(new Intent(getActivity(), WiFiActivity.class));
    }

    private void initUI() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(decoration);
        multiSelectAdapter = new FileMultiSelectAdapter(getActivity());

        // Read synchronously on the main thread each time the view is built; later changes in the
        // folder are not picked up until then.
        List<Map<String, Object>> list = FileUtil.getInstance().getFiles(LecoConstant.DIR);
        multiSelectAdapter.addItems(list);
        mRecyclerView.setAdapter(multiSelectAdapter);
        multiSelectAdapter.setItemClickListener(new FileMultiSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemSelect(View view, int position) {
                // Toggle: a ticked row is unticked and its map removed from the shared list by
                // equality, while an unticked row is ticked and appended. Ticking rows 0 and 3 and
                // then unticking 0 leaves only row 3's map.
                if (multiSelectAdapter.isSelected(position)){
                    multiSelectAdapter.removeSelectPosition(position);
                    FilesAndAptActivity.mapList.remove(multiSelectAdapter.getItemData(position));
                }else {
                    multiSelectAdapter.addSelectPosition(position);
                    FilesAndAptActivity.mapList.add(multiSelectAdapter.getItemData(position));
                }
              // Redraws just this row's tick state.
              multiSelectAdapter.notifyItemChanged(position);
                // The count covers the whole shared list, so server files picked in MyAptFm are
                // included.
                FilesAndAptActivity.mFilenum.setText("已选择"+FilesAndAptActivity.mapList.size()+"个文件");
            }

        });

    }
}
