/*
 * Lists file records held as maps, each row showing its fName text and a multi-select icon, with
 * no thumbnail. Selection is read from the inherited base through isSelected. A tap on the icon
 * reports onItemSelect and a tap elsewhere on the row reports onItemClick, both with the bound
 * position, so a single listener handles choosing and opening separately.
 */
package com.talnemex.zhengcaijia.user.ui.quote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseMultiSelectAdapter;

import java.util.Map;

public class FileMultiSelectAdapter extends BaseMultiSelectAdapter<Map<String, Object>> {
    public FileMultiSelectAdapter(Context context) {
        super(context);
    }
    /**
     * Null until setItemClickListener runs; both handlers check it on each tap.
     */
    private ItemClickListener mItemClickListener;
    
    public void setItemClickListener(ItemClickListener l) {
        mItemClickListener = l;
    }
    
    public interface ItemClickListener {
        void onItemSelect(View view, int position);
        void onItemClick(View view, int position);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row keeps the RecyclerView's layout
        // params; the holder receives this adapter so it can query selection.
        return new MultiSelectViewHolder(mLayoutInflater.inflate(R.layout.file_select_layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MultiSelectViewHolder) {
            ((MultiSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }
    
        // The row handler is set on every bind, so it always carries the latest position. Taps on
        // the icon go to the icon's own handler instead.
        holder.itemView.setOnClickListener(v -> {
           if (mItemClickListener != null) {
               mItemClickListener.onItemClick(v, position);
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
    
        public void bindViewData(Map<String, Object> file, int position) {
            // Each map must hold a non-null fName value, or toString throws NullPointerException.
            mFileName.setText(file.get("fName").toString());

            // Both branches set an icon, sel1 when selected and sel2 otherwise, so a recycled row
            // never shows a stale state.
            if (mAdapter.isSelected(position)) {
                mCheckBox.setImageResource(R.mipmap.sel1);
            } else {
                mCheckBox.setImageResource(R.mipmap.sel2);
            }

            // The icon reports onItemSelect rather than onItemClick, which keeps selection taps
            // apart from row taps.
            mCheckBox.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemSelect(v, position);
                }
            });
        }
    }
}
