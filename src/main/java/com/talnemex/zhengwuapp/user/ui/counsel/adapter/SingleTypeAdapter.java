/*
 * Shows TBrand names as rounded text rows, with one highlighted as selected. The selected index,
 * mCurrentSelect, is held by the BaseSingleSelectAdapter parent. Each holder keeps a reference to
 * its adapter and compares its position with that index during bind to choose colors. Row taps go
 * to an optional ItemClickListener and do not change the selection here.
 */
package com.talnemex.zhengwuapp.user.ui.counsel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengwuapp.user.model.TBrand;

public class SingleTypeAdapter extends BaseSingleSelectAdapter<TBrand> {

    private ItemClickListener mItemClickListener;


    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public SingleTypeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching keeps the layout params from text_item and
        // leaves RecyclerView to add the view.
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.text_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SingleSelectViewHolder) {
            ((SingleSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }
        holder.itemView.setOnClickListener((v) -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });
    }

    class SingleSelectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_tv)
        RoundTextView mText;

        SingleTypeAdapter mAdapter;

        SingleSelectViewHolder(View itemView, SingleTypeAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mAdapter = adapter;

        }

        public void bindViewData(TBrand categoryVo, int position) {
            // Concatenating with an empty string turns the name into text, so a null name shows as
            // null.
            mText.setText("" + categoryVo.getName());
            RoundViewDelegate delegate = mText.getDelegate();
            // Both branches set text color and stroke, so a recycled row never keeps the other
            // state. With mCurrentSelect 2, row 2 gets theme_bg for both, and every other row gets
            // color_6 text with an item_decoration stroke. update() applies the new stroke.
            if (position == mAdapter.mCurrentSelect) {
                mText.setTextColor(mContext.getResources().getColor(R.color.theme_bg));
                delegate.setStrokeColor(mContext.getResources().getColor(R.color.theme_bg)).update();
            } else {
                mText.setTextColor(mContext.getResources().getColor(R.color.color_6));
                delegate.setStrokeColor(mContext.getResources().getColor(R.color.item_decoration)).update();
            }

        }

    }

}
