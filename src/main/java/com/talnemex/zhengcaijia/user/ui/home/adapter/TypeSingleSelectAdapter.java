/*
 * Lists TStr2 type options as chips that allow one selection, with the selected index held by
 * BaseSingleSelectAdapter. Each holder gets a reference back to this adapter from
 * onCreateViewHolder. Its onSelected changes the selection through getCurrentSelect and
 * setCurrentSelect, and bindViewData compares mCurrentSelect with its position to choose colours.
 * Row clicks are reported separately through an optional ItemClickListener.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.model.TStr2;

public class TypeSingleSelectAdapter extends BaseSingleSelectAdapter<TStr2>
{
    public TypeSingleSelectAdapter(Context context)
    {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.text_item2, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Binding happens first. The row click listener is then rebuilt on every bind, capturing
        // that bind's position.
        if(holder instanceof SingleSelectViewHolder)
        {
            ((SingleSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }

        holder.itemView.setOnClickListener(v -> {
            if(mItemClickListener != null)
            {
                mItemClickListener.onItemClick(v, position);
            }
        });
    }

    class SingleSelectViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.text_tv) RoundTextView mText;
        /**
         * Back-reference used to read isEnableSelect and mCurrentSelect and to change the
         * selection.
         */
        TypeSingleSelectAdapter mAdapter;

        SingleSelectViewHolder(View itemView, TypeSingleSelectAdapter adapter)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAdapter = adapter;
        }

        public void bindViewData(TStr2 item, int position)
        {
            // An empty text hides the chip but keeps its space (INVISIBLE). The text from an
            // earlier bind stays in the view.
            if((TextUtils.isEmpty(item.getText())))
            {
                mText.setVisibility(View.INVISIBLE);
            }
            else
            {
                mText.setText(item.getText());
                mText.setVisibility(View.VISIBLE);
            }

            RoundViewDelegate delegate = mText.getDelegate();

            // The selected position gets theme_bg2 for both text and stroke. Every other row is
            // explicitly reset to color_6 text and an item_decoration stroke, so recycled rows
            // lose old highlighting.
            if(mAdapter.mCurrentSelect == position)
            {
                mText.setTextColor(mContext.getResources().getColor(R.color.theme_bg2));
                delegate.setStrokeColor(mContext.getResources().getColor(R.color.theme_bg2)).update();
            }
            else
            {
                mText.setTextColor(mContext.getResources().getColor(R.color.color_6));
                delegate.setStrokeColor(mContext.getResources().getColor(R.color.item_decoration)).update();
            }
        }

        @OnClick(R.id.text_tv)
        void onSelected()
        {
            // With selection disabled, the tap has no effect. Otherwise, tapping the chip that is
            // already selected sets -1 (no selection), and tapping another chip selects it. For
            // example, with 0 selected, a tap on 3 gives 3, and a second tap on 3 gives -1.
            if(mAdapter.isEnableSelect)
            {
                if(mAdapter.getCurrentSelect() == getPosition())
                {
                    mAdapter.setCurrentSelect(-1);
                }
                else
                {
                    mAdapter.setCurrentSelect(getPosition());
                }
            }
        }
    }

    /**
     * Optional row-click callback. It stays null, and clicks are dropped, until
     * setItemClickListener is called.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener)
    {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener
    {
        void onItemClick(View v, int position);
    }
}
