/*
 * Shows a list of TOrg items as text rows, drawing the row at the adapter's mCurrentSelect
 * position in the theme colour and every other row in a second colour. onCreateViewHolder inflates
 * each row and hands its holder a back-reference to this adapter so the holder can read the
 * current selection. onBindViewHolder fills the row and installs a click handler that passes the
 * clicked view and position to an optional listener.
 */
package com.talnemex.zhengwuapp.user.ui.register.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengwuapp.user.model.TOrg;

public class OrgSingleSelectAdapter extends BaseSingleSelectAdapter<TOrg> {
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener){
        mItemClickListener = itemClickListener;
    }

    public OrgSingleSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // without adding it to the parent here.
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.text_item_left,parent,false),this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SingleSelectViewHolder){
                ((SingleSelectViewHolder) holder).bindViewData(getItemData(position),position);
        }
        // The click handler is set on every bind, even for holders of another type, and keeps the
        // position from this bind. It does nothing while no listener is set.
        holder.itemView.setOnClickListener(view -> {
                    if (mItemClickListener != null){
                        mItemClickListener.onItemClick(view,position);
                    }
            }
        );
    }

    //帮助类
    class SingleSelectViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.text_tv)
        RoundTextView mText;

        OrgSingleSelectAdapter mAdapter;
        SingleSelectViewHolder(View itemView,OrgSingleSelectAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAdapter = adapter;
        }

        public void bindViewData(TOrg options,int position){
            mText.setText(options.getOrgName());
            //选中此位置的样式
            if (mAdapter.mCurrentSelect == position){
                mText.setTextColor(mContext.getResources().getColor(R.color.theme_bg));
            }else{
                mText.setTextColor(mContext.getResources().getColor(R.color.color_6));
            }
        }
    }

    public interface ItemClickListener{
        void onItemClick(View view,int position);
    }
}
