/*
 * Shows a list of strings in a RecyclerView, each row inflated from brand_item with the string in
 * a rounded text view. BaseRecyclerAdapter supplies items through getItemData(position), and
 * onBindViewHolder writes them into MyViewHolder. Taps on a whole row go to an optional
 * ItemClickListener that the caller sets.
 */
package com.talnemex.zhengcaijia.user.ui.counsel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;

public class BrandAdapter extends BaseRecyclerAdapter<String> {

    private BrandAdapter.ItemClickListener mItemClickListener;

    public void setItemClickListener(BrandAdapter.ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public BrandAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after binding is still called; with none set the tap does nothing. The position passed
        // is the one captured at this bind.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });

        // onCreateViewHolder only ever returns MyViewHolder, so this check passes for every row
        // here.
        if (holder instanceof MyViewHolder) {
            String item = getItemData(position);
            ((MyViewHolder)holder).bindViewData(item, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.brand_item, null);
        return new BrandAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_tv)
        RoundTextView mText;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindViewData(String item, int position) {
            mText.setText(item);
        }
    }
}
