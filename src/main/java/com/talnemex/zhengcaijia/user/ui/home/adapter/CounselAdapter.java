/*
 * Shows TCounselQuestion rows as single title lines in a RecyclerView, with the data kept in
 * BaseRecyclerAdapter and read back by position. Each bind sets a click handler that passes the
 * view and the row position to the optional ItemClickListener.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.model.TCounselQuestion;

/**
 * Adapter for the purchase-consult question rows of one catalog; a row tap goes to the listener.
 */
public class CounselAdapter extends BaseRecyclerAdapter<TCounselQuestion> {

    public CounselAdapter(Context context) {
        super(context);
    }

    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listener is read at tap time, so one set after binding still receives taps; the
        // position is the one captured when the row was last bound.
        holder.itemView.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, position);
            }
        });
        // onCreateViewHolder here only creates MyViewHolder, so every row gets its data.
        if (holder instanceof MyViewHolder)
            ((MyViewHolder) holder).bindViewData(getItemData(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_counsel, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_tv)
        TextView titleTv;

        public MyViewHolder(View view) {
            super(view);
            // Views are looked up once per holder; bindViewData then only sets text when the
            // holder is reused.
            ButterKnife.bind(this, view);
        }

        public void bindViewData(TCounselQuestion item) {
            titleTv.setText(item.getTitle());
        }
    }
}
