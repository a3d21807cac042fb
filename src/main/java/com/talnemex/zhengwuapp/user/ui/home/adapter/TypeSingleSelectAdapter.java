/*
 * Shows a list of TStr2 items as outlined text chips and lets the user select one of them. The
 * base adapter keeps the current selection as an index, with -1 for none. Each holder reads that
 * index on bind to choose text and stroke colours. Tapping the chip text toggles the selection,
 * while tapping elsewhere on the row only notifies the optional ItemClickListener.
 */
package com.talnemex.zhengwuapp.user.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengwuapp.user.model.TStr2;

public class TypeSingleSelectAdapter extends BaseSingleSelectAdapter<TStr2> {

    public TypeSingleSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder gets this adapter so it can read mCurrentSelect and isEnableSelect and change
        // the selection.
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.text_item2, parent, false), this);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SingleSelectViewHolder) {
            ((SingleSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }
        // A new listener is set on every bind and reports the position passed to this bind, not
        // one read at click time.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });
    }

    /**
     * The holder is an inner class, so it uses the enclosing adapter's mContext to look up
     * colours.
     */
    class SingleSelectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_tv)
        RoundTextView mText;

        TypeSingleSelectAdapter mAdapter;

        SingleSelectViewHolder(View itemView, TypeSingleSelectAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.mAdapter = adapter;
        }

        public void bindViewData(TStr2 options, int position) {
            // INVISIBLE hides empty text but keeps the chip's space in the layout.
            if (TextUtils.isEmpty(options.getText())) {
                mText.setVisibility(View.INVISIBLE);
            } else {
                mText.setText(options.getText());
                mText.setVisibility(View.VISIBLE);
            }
            RoundViewDelegate roundViewDelegate = mText.getDelegate();
            // The selected chip gets theme_bg for both text and stroke, and every other chip gets
            // color_6 text with an item_decoration stroke. update() makes the delegate apply the
            // new stroke colour.
            if (mAdapter.mCurrentSelect == position) {
                mText.setTextColor(mContext.getResources().getColor(R.color.theme_bg));
                roundViewDelegate.setStrokeColor(mContext.getResources().getColor(R.color.theme_bg)).update();
            } else {
                mText.setTextColor(mContext.getResources().getColor(R.color.color_6));
                roundViewDelegate.setStrokeColor(mContext.getResources().getColor(R.color.item_decoration)).update();
            }
        }

        @OnClick(R.id.text_tv)
        void onSelected() {
            // Taps are ignored unless the adapter allows selection. Otherwise a tap toggles: with
            // position 2 selected, tapping 2 sets -1 (no selection), and tapping 3 selects 3.
            if (mAdapter.isEnableSelect) {
                if (mAdapter.getCurrentSelect() == getPosition()) {
                    mAdapter.setCurrentSelect(-1);
                } else {
                    mAdapter.setCurrentSelect(getPosition());
                }
            }
        }
    }

    /**
     * The listener is null until setItemClickListener is called, and row clicks do nothing until
     * then.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
