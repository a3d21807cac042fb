/*
 * Lists files, each a map with an "fName" entry, in a RecyclerView where one row is marked as
 * selected. A row shows the sel1 image when its position equals mCurrentSelect, read from
 * BaseSingleSelectAdapter, and sel2 otherwise. onCreateViewHolder inflates file_select_layout into
 * a SingleSelectViewHolder, and onBindViewHolder fills it. Only a tap on the check image is
 * reported, through ItemClickListener.onItemClick; the row itself gets no click listener, and
 * nothing here changes mCurrentSelect.
 */
package com.talnemex.zhengwuapp.user.ui.quote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseSingleSelectAdapter;

import java.util.Map;

public class FileSingleSelectAdapter extends BaseSingleSelectAdapter<Map<String, Object>> {
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public FileSingleSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params without attaching it.
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.file_select_layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SingleSelectViewHolder) {
            ((SingleSelectViewHolder) holder).bindViewData((Map<String, Object>) getItemData(position), position);
        }
    }

    class SingleSelectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.checked)
        ImageView mCheckBox;
        @BindView(R.id.file_name)
        TextView mFileName;

        FileSingleSelectAdapter mAdapter;

        SingleSelectViewHolder(View itemView, FileSingleSelectAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAdapter = adapter;
        }

        public void bindViewData(Map<String, Object> itemData, int position) {
            // Throws NullPointerException if the map has no "fName" value.
            mFileName.setText(itemData.get("fName").toString());
            // Example: with mCurrentSelect at 2, only the row bound at position 2 shows sel1.
            if(mCurrentSelect == position)
                mCheckBox.setImageResource(R.mipmap.sel1);
            else
                mCheckBox.setImageResource(R.mipmap.sel2);
            // Replaced on each bind and reports the position from this bind; it does nothing while
            // no listener is set.
            mCheckBox.setOnClickListener(view -> {
                if(mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, position);
                }
            });
        }
    }

    public interface ItemClickListener {

        void onItemClick(View v, int pos);
    }
}
