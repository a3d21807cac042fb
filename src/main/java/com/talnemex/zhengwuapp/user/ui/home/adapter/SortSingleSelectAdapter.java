/*
 * Shows sort options as a single-select list, one row per option. Clicking an option's text asks
 * the shared adapter to make that row the current selection, or clears the selection when the row
 * is already selected. Each bind styles its row as selected or not by comparing the row's position
 * with the adapter's `mCurrentSelect`. A click on the whole row is also passed to an optional
 * listener, with the bound position.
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

/**
 * 文件描述：排序方式单选
 */
public class SortSingleSelectAdapter extends BaseSingleSelectAdapter<TStr2> {
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public SortSingleSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter is handed to each holder, because the holder reads and changes the selection
        // state on it.
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.text_item2, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SingleSelectViewHolder) {
            ((SingleSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }
        // The listener is set on the whole row and reports the position of the latest bind. Clicks
        // on the text view itself go to `onSelected` through the ButterKnife binding.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });
    }

    class SingleSelectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_tv)
        RoundTextView mText;
        SortSingleSelectAdapter mAdapter;

        SingleSelectViewHolder(View view, SortSingleSelectAdapter adapter) {
            super(view);
            ButterKnife.bind(this, view);
            mAdapter = adapter;
        }

        public void bindViewData(TStr2 options, int postion) {
            // An empty option hides its text but keeps the row's space, because `INVISIBLE` still
            // takes part in layout.
            if (TextUtils.isEmpty(options.getText())) {
                mText.setVisibility(View.INVISIBLE);
            } else {
                mText.setText(options.getText());
                mText.setVisibility(View.VISIBLE);
            }

            RoundViewDelegate viewDelegate = mText.getDelegate();
            // The selected row gets `theme_bg` for both text and stroke. Every other row gets
            // `color_6` text and an `item_decoration` stroke.
            if (mAdapter.mCurrentSelect == postion) {
                mText.setTextColor(mContext.getResources().getColor(R.color.theme_bg));
                viewDelegate.setStrokeColor(mContext.getResources().getColor(R.color.theme_bg)).update();
            } else {
                mText.setTextColor(mContext.getResources().getColor(R.color.color_6));
                viewDelegate.setStrokeColor(mContext.getResources().getColor(R.color.item_decoration)).update();
            }
        }

        @OnClick(R.id.text_tv)
        void onSelected() {
            // Clicks do nothing while `isEnableSelect` is false. Otherwise a click on the row that
            // is already selected sets the selection to -1, so no row is selected, and a click on
            // any other row moves the selection to that row.
            if (mAdapter.isEnableSelect) {
                if (mAdapter.getCurrentSelect() == getPosition()) {
                    mAdapter.setCurrentSelect(-1);
                } else {
                    mAdapter.setCurrentSelect(getPosition());
                }
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int postion);
    }
}
