/*
 * Shows a list of required attachments by name, each row with a delete control. onCreateViewHolder
 * inflates a row and MyViewHolder binds its views through ButterKnife; onBindViewHolder wires the
 * row tap, and bindViewData sets the name and the delete tap. Both taps report to the one
 * ItemClickListener, so the receiver tells them apart by the view it is handed.
 */
package com.talnemex.zhengcaijia.user.ui.quote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.model.TQuoteGoodsVo;

public class ZizhiFileAdapter extends BaseRecyclerAdapter<TQuoteGoodsVo.QuoteRequireAttach> {

    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public ZizhiFileAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Re-set on every bind so a recycled row reports the position it is now showing; with no
        // listener set the tap does nothing.
        holder.itemView.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, position);
            }
        });
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.file_d_layout, null);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.file_name)
        TextView mFileName;
        @BindView(R.id.delete)
        TextView mDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindViewData(final TQuoteGoodsVo.QuoteRequireAttach data, final int position) {
            mFileName.setText(data.getAttachName());
            // Same listener as the row tap, but here the view passed is the delete TextView rather
            // than the whole row.
            mDelete.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, position);
                }
            });
        }


    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
