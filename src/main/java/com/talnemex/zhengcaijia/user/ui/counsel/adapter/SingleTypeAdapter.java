/*
 * Shows TBrand names in a list with one row drawn as selected, each row inflated from text_item.
 * BaseSingleSelectAdapter supplies the items and the mCurrentSelect index. Each bind compares the
 * row's position with that index and colors the text and border to match. Row taps go to an
 * optional ItemClickListener. Nothing here writes mCurrentSelect, so the highlight moves only when
 * that index is set elsewhere and the rows are bound again.
 */
package com.talnemex.zhengcaijia.user.ui.counsel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.model.TBrand;

public class SingleTypeAdapter extends BaseSingleSelectAdapter<TBrand> {

    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public SingleTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching applies the parent's layout params while
        // leaving RecyclerView to add the view itself. The holder keeps this adapter so it can
        // read the selection.
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.text_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof SingleTypeAdapter.SingleSelectViewHolder) {
            TBrand item = getItemData(position);
            ((SingleTypeAdapter.SingleSelectViewHolder)holder).bindViewData(item, position);
        }
        // The listener is looked up when the tap happens; with none set, the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });
    }

    class SingleSelectViewHolder extends RecyclerView.ViewHolder  {

        @BindView(R.id.text_tv)
        RoundTextView mText;

        /**
         * Back-reference used only to read mCurrentSelect during bindViewData.
         */
        SingleTypeAdapter mAdapter;

        SingleSelectViewHolder(View itemView, SingleTypeAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mAdapter = adapter;
        }

        public void bindViewData(TBrand item, int position) {
            // Concatenating with "" turns the name into a String, so a null name shows as the text
            // "null".
            mText.setText("" + item.getName());
            RoundViewDelegate delegate = mText.getDelegate();
            // The selected row gets theme_bg2 for both text and stroke, and every other row gets
            // color_6 text with an item_decoration stroke. Both branches set both colors, so a
            // recycled row never keeps an old highlight. update() makes the new stroke take
            // effect.
            if(position == mAdapter.mCurrentSelect) {
                mText.setTextColor(mContext.getResources().getColor(R.color.theme_bg2));
                delegate.setStrokeColor(mContext.getResources().getColor(R.color.theme_bg2)).update();
            } else {
                mText.setTextColor(mContext.getResources().getColor(R.color.color_6));
                delegate.setStrokeColor(mContext.getResources().getColor(R.color.item_decoration)).update();
            }
        }

    }

}
