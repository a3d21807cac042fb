/*
 * Drives a row of home tabs, where each HomeTab supplies a label, a normal icon, a selected icon
 * and a badge count. onBindViewHolder wires the tap and hands the record to MyViewHolder, which
 * picks the icon and text color by comparing its position with getCurrentSelect() and then
 * refreshes the badge. Each holder owns one QBadgeView attached to its root layout. Dragging that
 * badge away is reported through onBadgeDismiss with the row's position.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.model.HomeTab;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class HomeTabAdapter extends BaseSingleSelectAdapter<HomeTab> {
    private ItemClickListener itemClickListener;

    public HomeTabAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The listener is replaced on every bind, so a recycled row reports its current position.
        holder.itemView.setOnClickListener((View v) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        });

        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without being attached, so the RecyclerView adds the view
        // itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_tab, parent, false);
        return new MyViewHolder(view);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onBadgeDismiss(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        LinearLayout mRoot;
        @BindView(R.id.img)
        ImageView mImg;
        @BindView(R.id.text_tv)
        TextView mTextView;
        QBadgeView mBadgeView;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // One badge view is made per holder and reused across binds, so each bind only changes
            // its number and its listener.
            mBadgeView = new QBadgeView(mContext);
            mBadgeView.bindTarget(itemView.findViewById(R.id.root));
            mBadgeView.setBadgeTextSize(10, true);
            mBadgeView.setBadgeTextColor(ContextCompat.getColor(mContext, R.color.white));
            mBadgeView.setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.theme_bg));
        }

        public void bindViewData(HomeTab data, final int position) {
            // Example: with getCurrentSelect() at 0, tab 0 shows its selected icon with theme_bg2
            // text, and every other tab shows its normal icon with color_3 text.
            if (getCurrentSelect() == position) {
                mImg.setImageResource(data.getSelectedIcon());
                mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.theme_bg2));
            } else {
                mImg.setImageResource(data.getNorIcon());
                mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_3));
            }
            // The concatenation hands setText a String whatever type getText returns.
            mTextView.setText(data.getText() + "");
            mBadgeView.setBadgeNumber(data.getBadge());
            // The drag listener is set again on every bind, so a dismissal reports the row's
            // current position.
            mBadgeView.setOnDragStateChangedListener(
                    new Badge.OnDragStateChangedListener() {

                        @Override
                        public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                            // badge dragged away and dismissed
                            if (dragState == STATE_SUCCEED) {
                                // With no listener set, the dismissal happens on screen but is not
                                // reported.
                                if (itemClickListener != null) {
                                    itemClickListener.onBadgeDismiss(targetView, position);
                                }
                            }
                        }
                    });
        }
    }
}
