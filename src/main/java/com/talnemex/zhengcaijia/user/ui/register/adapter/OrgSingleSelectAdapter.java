/*
 * Shows TOrg organisations as a single-choice list, one organisation name per row. Each bind
 * compares the row position with the adapter's mCurrentSelect to choose the text colour. Clicks
 * report the view and position to an optional ItemClickListener. The colour is chosen only while a
 * row is bound, so a change to mCurrentSelect appears only on rows that are bound again.
 */
package com.talnemex.zhengcaijia.user.ui.register.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.model.TOrg;

/**
 * 用于选择机构的适配器
 */
public class OrgSingleSelectAdapter extends BaseSingleSelectAdapter<TOrg> {
    private ItemClickListener mItemClickListener;

    /**
     * 设置item点击事件
     */
    public void setItemClickListener(ItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    public OrgSingleSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.text_item_left, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SingleSelectViewHolder) {
            ((SingleSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }

        // Captures the position from this bind; a click reports it only if a listener is set by
        // then.
        holder.itemView.setOnClickListener((view) -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, position);
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(View view, int pos);
    }


    class SingleSelectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_tv)
        RoundTextView mText;

        /**
         * Kept so that bindViewData can read the adapter's current selection.
         */
        OrgSingleSelectAdapter mAdapter;

        SingleSelectViewHolder(View itemView, OrgSingleSelectAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAdapter = adapter;
        }

        public void bindViewData(TOrg data, int pos) {


            mText.setText(data.getOrgName());

            // For example, if mCurrentSelect is 2, row 2 gets theme_bg2 and every other row gets
            // color_6. Both branches set a colour, so a recycled row never keeps an old highlight.
            if (mAdapter.mCurrentSelect == pos) {
                mText.setTextColor(mContext.getResources().getColor(R.color.theme_bg2));
            } else {
                mText.setTextColor(mContext.getResources().getColor(R.color.color_6));
            }

        }

    }

}
