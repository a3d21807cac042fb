/*
 * Shows a list of QuoteRequireAttach attachments, one row per item with its name and a delete
 * label. Rows are inflated from file_d_layout and wrapped in MyViewHolder. A tap on the whole row
 * and a tap on the delete label both go to the one ItemClickListener set through
 * setItemClickListener, together with the row position.
 */
package com.talnemex.zhengwuapp.user.ui.quote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengwuapp.user.model.TQuoteGoodsVo;

public class ZizhiFileAdapter extends BaseRecyclerAdapter<TQuoteGoodsVo.QuoteRequireAttach> {
    private ItemClickListener mItemClickListener;
    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
    public ZizhiFileAdapter(Context context) {
        super(context);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row click and the delete click pass the same position, so the listener can tell them
        // apart only by the view it receives. With no listener set, taps do nothing.
        holder.itemView.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view,position);
            }
        });
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(getItemData(position),position);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the parent is null, layout_ attributes on the layout's root are not applied.
        View view = View.inflate(mContext, R.layout.file_d_layout, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.file_name)
        TextView mFileName;
        @BindView(R.id.delete)
        TextView mDelete;
        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
        public void bindViewData(TQuoteGoodsVo.QuoteRequireAttach data,int position) {
            mFileName.setText(data.getAttachName());
            // The position captured here is the one at bind time, and that is what the listener
            // receives.
            mDelete.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(view,position);
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view,int postion);
    }
}
