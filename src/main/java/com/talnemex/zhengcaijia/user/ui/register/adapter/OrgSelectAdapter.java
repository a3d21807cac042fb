/*
 * Shows a list of ROrg organisations, one name per row, in a RecyclerView. onCreateViewHolder
 * inflates item_org rows, and onBindViewHolder passes the item at each position to the holder,
 * which sets the row text. Row clicks are passed to an optional ItemClickListener along with the
 * position. This adapter draws no selection highlight of its own.
 */
package com.talnemex.zhengcaijia.user.ui.register.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.model.ROrg;

/**
 * 用于选择机构的适配器
 */
public class OrgSelectAdapter extends BaseSingleSelectAdapter<ROrg> {
    /**
     * Stays null until setItemClickListener is called; until then, clicks on rows are ignored.
     */
    private ItemClickListener mItemClickListener;

    /**
     * 设置item点击事件
     */
    public void setItemClickListener(ItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    public OrgSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder binds its views in its constructor, so every recycled row already has mText
        // set.
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.item_org, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SingleSelectViewHolder) {
            ((SingleSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }

        // The listener is set again on every bind and keeps the position given to that bind, so a
        // click reports the row's position as of its last bind. It is set even for holders that
        // are not SingleSelectViewHolder.
        holder.itemView.setOnClickListener((view) -> {
            // Checked at click time rather than bind time, so a listener set after rows are shown
            // still receives their clicks.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, position);
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(View view, int pos);
    }


    class SingleSelectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.content_tv)
        RoundTextView mText;

        OrgSelectAdapter mAdapter;

        SingleSelectViewHolder(View itemView, OrgSelectAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAdapter = adapter;
        }

        public void bindViewData(ROrg data, int pos) {

            if (TextUtils.isEmpty(data.getName())) {

            }

            // A null or empty name leaves the row blank.
            mText.setText(data.getName());

        }

    }

}
