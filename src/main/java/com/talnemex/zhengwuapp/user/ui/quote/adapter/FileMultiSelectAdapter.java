/*
 * Lists files, each a map with an "fName" entry, in a RecyclerView where several rows can be
 * selected at once; the selection state comes from BaseMultiSelectAdapter.isSelected.
 * onCreateViewHolder inflates file_select_layout into a MultiSelectViewHolder, and
 * onBindViewHolder fills it and wires its clicks. A tap on the row goes to
 * ItemClickListener.onItemClick and a tap on the check image goes to onItemSelect. These methods
 * only read the selection, so the images show the state as of each row's last bind.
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
import com.talnemex.zhengwuapp.user.base.adapter.BaseMultiSelectAdapter;

import java.util.Map;

public class FileMultiSelectAdapter extends BaseMultiSelectAdapter<Map<String, Object>> {
    /**
     * Optional; while it is null, row and image taps do nothing.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public FileMultiSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent.
        return new MultiSelectViewHolder(mLayoutInflater.inflate(R.layout.file_select_layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MultiSelectViewHolder) {
            ((MultiSelectViewHolder) holder).bindViewData((Map) getItemData(position), position);
        }
        // Set on every bind, so a recycled row's listener is replaced and reports the position
        // passed to this bind.
        holder.itemView.setOnClickListener(view -> {
            if(mItemClickListener != null) {
                mItemClickListener.onItemClick(view, position);
            }
        });
    }

    class MultiSelectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.checked)
        ImageView mCheckBox;
        @BindView(R.id.file_name)
        TextView mFileName;

        FileMultiSelectAdapter mAdapter;

        MultiSelectViewHolder(View itemView, FileMultiSelectAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAdapter = adapter;
        }

        public void bindViewData(Map<String, Object> itemData, int position) {
            // A map without "fName", or with a null value there, throws NullPointerException on
            // toString.
            mFileName.setText(itemData.get("fName").toString());
            if(mAdapter.isSelected(position))
                mCheckBox.setImageResource(R.mipmap.sel1);
            else
                mCheckBox.setImageResource(R.mipmap.sel2);

            // Reads the outer adapter's listener; that adapter is the same one held in mAdapter.
            mCheckBox.setOnClickListener(v -> {
                if(mItemClickListener != null) {
                    mItemClickListener.onItemSelect(v, position);
                }
            });
        }
    }

    public interface ItemClickListener {

        void onItemClick(View v, int pos);

        void onItemSelect(View v, int pos);
    }
}
