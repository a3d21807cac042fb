/*
 * Lists file records held as maps, each row showing its fName text and a single-choice icon. Which
 * row is chosen comes from the inherited mCurrentSelect. Tapping the icon reports onItemClick with
 * the row's position; the whole row has no handler.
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
import com.talnemex.zhengcaijia.user.base.adapter.BaseSingleSelectAdapter;

import java.util.Map;

public class FileSingleSelectAdapter extends BaseSingleSelectAdapter<Map<String, Object>> {

    public FileSingleSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Null until setItemClickListener runs; the icon handler checks it on each tap.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener l) {
        mItemClickListener = l;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets the RecyclerView's layout
        // params.
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.file_select_layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SingleSelectViewHolder) {
            ((SingleSelectViewHolder) holder).bindViewData(getItemData(position), position);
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

        public void bindViewData(Map<String, Object> file, int position) {
            // Each map must hold a non-null fName value, or toString throws NullPointerException.
            mFileName.setText(file.get("fName").toString());

            // Only the row at mCurrentSelect gets sel1. For example, with mCurrentSelect at 2,
            // rows 0, 1 and 3 show sel2.
            if (mCurrentSelect == position) {
                mCheckBox.setImageResource(R.mipmap.sel1);
            } else {
                mCheckBox.setImageResource(R.mipmap.sel2);
            }

            // The lambda captures this bind's position; a rebind replaces it with the new one.
            mCheckBox.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }
            });
        }
    }
}
