/*
 * Shows a list of strings as rounded text rows in a RecyclerView, each inflated from brand_item.
 * onCreateViewHolder builds a MyViewHolder whose field ButterKnife binds, and onBindViewHolder
 * fills it with the base adapter's string at that position. Taps on a whole row go to whatever
 * ItemClickListener has been set.
 */
package com.talnemex.zhengwuapp.user.ui.counsel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseRecyclerAdapter;

public class BrandAdapter extends BaseRecyclerAdapter<String> {

    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public BrandAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The listener is set again on every bind, so a recycled view reports its new position.
        // The field is read at click time, so a listener set after binding still applies, and with
        // none set taps are ignored.
        holder.itemView.setOnClickListener((v)->{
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
        // No parent is passed, so layout params declared on the root of brand_item are not
        // applied.
        View view = View.inflate(mContext, R.layout.brand_item, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_tv)
        RoundTextView mText;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindViewData(String goodsVo, int position) {

            mText.setText(goodsVo);
        }

    }
}
