/*
 * Shows purchase ways as a multi-select list: each row shows a way's name, drawn in the theme
 * colour when its position is in the base adapter's selection and in neutral colours otherwise.
 * Tapping the text toggles that position in the selection when isSelectedEnable is set, then
 * rebinds the row to redraw it.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseMultiSelectAdapter;
import com.talnemex.zhengcaijia.user.model.TPurchaseWay;

/**
 * 采购类型多选
 */
public class PurchaseTypeMultiSelectAdapter extends BaseMultiSelectAdapter<TPurchaseWay> {
    private ItemClickListener mItemClickListener;
    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }
    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public PurchaseTypeMultiSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.text_item2, parent, false);
        // The holder is given the adapter so that its click handler can read and change the
        // selection.
        return new MultiSelectViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MultiSelectViewHolder) {
            ((MultiSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }
        // Taps on text_tv go to its own listener and onSelected, so this listener only sees taps
        // on the row outside the text.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, position);
        });
    }

    class MultiSelectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_tv)
        RoundTextView mText;

        PurchaseTypeMultiSelectAdapter mAdapter;

        MultiSelectViewHolder(View itemView, PurchaseTypeMultiSelectAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAdapter = adapter;
        }

        public void bindViewData(TPurchaseWay purchaseWay, int pos) {
            mText.setText(purchaseWay.getWay());
            RoundViewDelegate delegate = mText.getDelegate();

            // Both branches set the text and stroke colours, so a recycled holder never keeps the
            // previous row's highlight.
            if (mAdapter.getMultiSelectPositions().contains(pos)) {
                mText.setTextColor(mContext.getResources().getColor(R.color.theme_bg2));
                delegate.setStrokeColor(mContext.getResources().getColor(R.color.theme_bg2)).update();
            } else {
                mText.setTextColor(mContext.getResources().getColor(R.color.color_6));
                delegate.setStrokeColor(mContext.getResources().getColor(R.color.item_decoration)).update();
            }
        }

        @OnClick(R.id.text_tv)
        void onSelected() {
            // With isSelectedEnable off a tap changes nothing; otherwise the position is added or
            // removed and notifyItemChanged rebinds the row so that bindViewData recolours it.
            if (mAdapter.isSelectedEnable) {
                if (mAdapter.isSelected(getPosition())) {
                    mAdapter.removeSelectPosition(getPosition());
                } else {
                    mAdapter.addSelectPosition(getPosition());
                }
                mAdapter.notifyItemChanged(getPosition());
            }
        }
    }
}
