/*
 * Lists brands for a single-choice picker. Each row shows a brand name, coloured theme_bg2 when
 * its position equals the base adapter's mCurrentSelect and color_6 otherwise. The holder keeps a
 * reference to this adapter so it can read that selection while binding. Row clicks go to the
 * optional ItemClickListener with the bound position; this class never changes mCurrentSelect
 * itself.
 */
package com.talnemex.zhengcaijia.user.ui.quote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.model.TBrandBid;

public class TBrandSingleSelectAdapter extends BaseSingleSelectAdapter<TBrandBid> {

    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener clickListener){
        mItemClickListener = clickListener;
    }

    public TBrandSingleSelectAdapter(Context mContext) {
        super(mContext);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so it gets the parent's
        // layout params. The adapter is passed in so the holder can read the current selection.
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.text_item_nor, parent, false),this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof SingleSelectViewHolder)
            ((SingleSelectViewHolder) holder).bindViewData(getItemData(position),position);
        // The listener is set on every bind, so a click reports the latest position bound to this
        // row.
        holder.itemView.setOnClickListener(v -> {
           if(mItemClickListener != null){
               mItemClickListener.onItemClick(v,position);
           }
        });
    }

    class SingleSelectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_tv)
        RoundTextView mText;

        TBrandSingleSelectAdapter mAdapter;

        SingleSelectViewHolder(View itemView, TBrandSingleSelectAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            mAdapter = adapter;
        }

        public void bindViewData(TBrandBid t, int position) {
            mText.setText(t.getBrandName());
            mText.getDelegate();
            // Both branches set a colour, so a recycled row never keeps the highlight from an
            // earlier selection.
            if(mAdapter.mCurrentSelect == position) {
                mText.setTextColor(mContext.getResources().getColor(R.color.theme_bg2));
            }
            else{
                mText.setTextColor(mContext.getResources().getColor(R.color.color_6));
            }

        }
    }
    public interface ItemClickListener{
        void onItemClick(View v,int position);
    }
}
