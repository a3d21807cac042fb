/*
 * Lists TArea districts as single-select rows built from area_text_item. onBindViewHolder passes
 * each record to SingleSelectViewHolder, which shows the name, hides the right-side image and
 * tints the row whose position equals the inherited mCurrentSelect. A tap on a row goes to
 * ItemClickListener with its position. This class only reads the selection and never changes it.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.model.TArea;

public class DistrictAdapter extends BaseSingleSelectAdapter<TArea> {
    private ItemClickListener mItemClickListener;

    public DistrictAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.area_text_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SingleSelectViewHolder) {
            ((SingleSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }

        // The click is set again on every bind, so a recycled row reports its new position.
        holder.itemView.setOnClickListener((View v) -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    class SingleSelectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_tv)
        RoundTextView mText;
        @BindView(R.id.selected)
        ImageView mRightBtn;
        DistrictAdapter mAdapter;

        SingleSelectViewHolder(View itemView, DistrictAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAdapter = adapter;
        }

        public void bindViewData(TArea data, int position) {
            mText.setText(data.getName());
            // The image is hidden on every row, so the selection shows only through the background
            // color.
            mRightBtn.setVisibility(View.GONE);

            // Example: with mCurrentSelect at 2, row 2 gets item_decoration and every other row
            // gets white. Both branches set a color, so a recycled row never keeps an old
            // highlight.
            if (mCurrentSelect == position) {
                mText.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.item_decoration)).update();
            } else {
                mText.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.white)).update();
            }
        }
    }
}
