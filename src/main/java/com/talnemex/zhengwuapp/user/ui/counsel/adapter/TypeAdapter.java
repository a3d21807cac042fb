/*
 * Shows plain strings as rounded text rows inflated from text_item_nor. onCreateViewHolder makes a
 * MyViewHolder whose mText ButterKnife binds. onBindViewHolder writes the base adapter's string
 * for that position into it and forwards row taps to an ItemClickListener, if one has been set.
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

public class TypeAdapter extends BaseRecyclerAdapter<String> {

    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public TypeAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click is reassigned on each bind so recycled rows report their current position.
        // mItemClickListener is looked up only when a tap happens, so setting it later still
        // works, and leaving it null makes taps do nothing.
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
        // With a null root, any layout params on the root element of text_item_nor are dropped.
        View view = View.inflate(mContext, R.layout.text_item_nor, null);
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
