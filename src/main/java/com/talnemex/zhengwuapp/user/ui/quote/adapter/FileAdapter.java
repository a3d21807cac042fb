/*
 * Shows a list of TAttachment items, one row per file with its attachment name and a delete label,
 * inflated from file_d_layout. A single ItemClickListener, set by the owning screen, receives taps
 * on the whole row and on the delete label. Both taps report the same position, so the listener
 * can tell them apart only by the View it is given.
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
import com.talnemex.zhengwuapp.user.model.TAttachment;

public class FileAdapter extends BaseRecyclerAdapter<TAttachment> {

    private ItemClickListener mItemClickListener;

    public FileAdapter(Context context) {
        super(context);
    }

    public interface ItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The listener field is read at tap time, so a listener set after binding still gets the
        // event. The position is the one captured when this row was last bound.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root element's layout_ attributes from file_d_layout are not
        // applied to the row.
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

        public void bindViewData(TAttachment attachment, final int position) {
            mFileName.setText(attachment.getAttachName());
            mDelete.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }
            });
        }
    }
}
