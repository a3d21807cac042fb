/*
 * Lists TPurchaseWay options as tappable chips whose selection state lives in the base
 * multi-select adapter. Tapping a chip's text toggles its position in that selection and rebinds
 * the row. bindViewData then colours the text and stroke by whether the position is selected. An
 * optional ItemClickListener also receives row clicks.
 */
package com.talnemex.zhengwuapp.user.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseMultiSelectAdapter;
import com.talnemex.zhengwuapp.user.model.TPurchaseWay;

public class PurchaseTypeMultiSelectAdapter extends BaseMultiSelectAdapter<TPurchaseWay> {


    public PurchaseTypeMultiSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter is passed in so the holder can read and change the selection.
        // mLayoutInflater comes from the base class.
        return new MultiSelectViewHolder(mLayoutInflater.inflate(R.layout.text_item2, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MultiSelectViewHolder) {
            ((MultiSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }


        // Taps on the text view go to onSelected. This listener receives taps on the item view
        // outside it.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });
    }

    class MultiSelectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_tv)
        RoundTextView mText;

        PurchaseTypeMultiSelectAdapter mAdapter;

        MultiSelectViewHolder(View view, PurchaseTypeMultiSelectAdapter adapter) {
            super(view);
            ButterKnife.bind(this, view);
            mAdapter = adapter;
        }

        public void bindViewData(TPurchaseWay options, int position) {
            mText.setText(options.getWay());
            RoundViewDelegate viewDelegate = mText.getDelegate();
            // Selected rows use theme_bg for both text and stroke. Other rows use color_6 text
            // with an item_decoration stroke. update() applies the stroke change.
            if (mAdapter.getMultiSelectPositions().contains(position)) {
                mText.setTextColor(mContext.getResources().getColor(R.color.theme_bg));
                viewDelegate.setStrokeColor(mContext.getResources().getColor(R.color.theme_bg)).update();

            } else {
                mText.setTextColor(mContext.getResources().getColor(R.color.color_6));
                viewDelegate.setStrokeColor(mContext.getResources().getColor(R.color.item_decoration)).update();
            }
        }

        @OnClick(R.id.text_tv)
        void onSelected() {
            // Does nothing while the adapter's isSelectedEnable flag is off. Otherwise it toggles
            // this row's position and rebinds it, so bindViewData redraws the colours.
            if (mAdapter.isSelectedEnable) {
                if (mAdapter.isSelected(getPosition())) {
                    //已经选中要取消选中
                    mAdapter.removeSelectPosition(getPosition());
                } else {
                    //未选中要选中
                    mAdapter.addSelectPosition(getPosition());
                }
                //刷新引用的Adapter
                mAdapter.notifyItemChanged(getPosition());
            }
        }
    }

    /**
     * A single listener slot. While it is null, row taps do nothing.
     */
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }
}
