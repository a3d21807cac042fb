/*
 * Shows a list of TAttachment items, one row per attachment with its name and a delete view. Row
 * data comes from the inherited store through getItemData. A tap on the whole row and a tap on
 * delete both reach the single ItemClickListener's onItemClick with the same position. The
 * listener tells the two apart only by the View it receives.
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
import com.talnemex.zhengcaijia.user.model.TAttachment;

public class FileAdapter extends BaseRecyclerAdapter<TAttachment> {
    public FileAdapter(Context context) {
        super(context);
    }
    /**
     * Null until setItemClickListener runs, and every handler checks it on each tap, so without a
     * listener taps do nothing.
     */
    private ItemClickListener mItemClickListener;
    
    public void setItemClickListener(ItemClickListener l) {
        mItemClickListener = l;
    }
    
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row handler is set again on every bind, so a recycled row reports the position of
        // its latest bind.
        holder.itemView.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, position);
                    }
                }
        );

        // Only MyViewHolder instances get their name and delete handler set; any other holder is
        // left untouched.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(mContext, R.layout.file_d_layout, null);
        return new MyViewHolder(v);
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
    
        /**
         * mDelete has its own click handler, so a tap on it goes to that handler and onItemClick
         * receives mDelete rather than the row view.
         */
        public void bindViewData(TAttachment file, int position) {
            mFileName.setText(file.getAttachName());
            mDelete.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }
            });
        }
    }
}
