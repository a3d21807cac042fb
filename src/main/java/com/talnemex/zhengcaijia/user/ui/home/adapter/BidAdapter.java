/*
 * Shows TQuote records as bid_item cards and passes taps on to a single ItemClickListener.
 * onCreateViewHolder inflates a card, and onBindViewHolder sets the row click before handing the
 * record to MyViewHolder.bindViewData, which fills the texts, the type badge, the countdown and
 * the tags. Which action buttons appear depends on the current time against the record's start and
 * end times, on whether the cached user's org class string contains "5", and on whether the record
 * has a quote id. When a countdown ends the row is rebound, so it moves into its next phase
 * without a reload.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.iwgang.countdownview.CountdownView;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.model.TQuote;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.flow.FlowTagLayout;
import com.talnemex.zhengcaijia.user.views.flow.TagInfo;

import java.util.ArrayList;
import java.util.List;

public class BidAdapter extends BaseRecyclerAdapter<TQuote> {
    /**
     * The listener is optional: every click path checks it for null, so taps do nothing until
     * setItemClickListener runs.
     */
    private ItemClickListener mItemClickListener;

    public BidAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The click listener is set again on every bind, replacing the one a recycled view had for
        // its previous position.
        holder.itemView.setOnClickListener((View v) -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });

        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated against parent without being attached, so it gets the
        // RecyclerView's layout params and the RecyclerView adds it itself.
        View view = mLayoutInflater.inflate(R.layout.bid_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The holder is an inner class so its lambdas can reach the adapter's listener, mContext and
     * notifyItemChanged.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.status)
        RoundTextView mStatus;
        @BindView(R.id.price)
        TextView mPrice;
        @BindView(R.id.bid_count)
        TextView bid_count;
        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.tag)
        FlowTagLayout mTag;
        @BindView(R.id.last_time_tip)
        TextView last_time_tip;
        @BindView(R.id.publish_time)
        TextView publish_time;
        @BindView(R.id.last_time)
        CountdownView mLastTime;
        @BindView(R.id.handle)
        RoundTextView mHandle;
        @BindView(R.id.handle2)
        RoundTextView mHandle2;
        @BindView(R.id.bid)
        RoundTextView mBid;

        public MyViewHolder(View itemView) {
            super(itemView);
            // This binds the @BindView fields through the matching MyViewHolder_ViewBinding class.
            ButterKnife.bind(this, itemView);
        }

        public void bindViewData(TQuote data, int position) {
            mTitle.setText(data.getNoticeTitle());

            // All three buttons report the same position, so the listener tells the actions apart
            // by the method called, not by the view.
            mHandle.setOnClickListener((View v) -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemHandleClick(v, position);
                }
            });
            mHandle2.setOnClickListener((View v) -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemHandle2Click(v, position);
                }
            });
            mBid.setOnClickListener((View v) -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemBidClick(v, position);
                }
            });

            //项目预算
            if (!TextUtils.isEmpty(data.getTotalLimit())) {
                // If the budget is empty the text is cleared, so a recycled row shows no price.
                mPrice.setText("￥" + LecoUtil.formatStrPrice(data.getTotalLimit()));
            } else {
                mPrice.setText("");
            }

            //项目类型 3政府采购   4自行采购
            if (data.getEnqType() != null) {
                // The outer null check comes first because == 3 on a null type would unbox it and
                // throw.
                if (data.getEnqType() == 3) {
                    mStatus.setText("政");
                    mStatus.setVisibility(View.VISIBLE);
                    // The color goes through the round view's delegate, and update() applies it;
                    // each branch sets its own color, so a recycled row does not keep the previous
                    // one.
                    mStatus.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg2)).update();
                } else if (data.getEnqType() == 4) {
                    mStatus.setText("自");
                    mStatus.setVisibility(View.VISIBLE);
                    mStatus.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.no_ans)).update();
                } else {
                    // Any type other than 3 or 4 hides the badge.
                    mStatus.setVisibility(View.GONE);
                }
            } else {
                mStatus.setVisibility(View.GONE);
            }

            //交货时间
            mTime.setText(data.getDelivery());

            //发布时间
            publish_time.setText(LecoUtil.formatTimestamp(data.getPublishTime()));

            // The clock is read once per bind, so the phase test and the countdown length use the
            // same instant.
            long nowTime = System.currentTimeMillis();
            // The start and end times are compared with System.currentTimeMillis, so they are
            // epoch milliseconds. Example: with the start at now + 90000, this branch runs and the
            // countdown below is set to 90000 ms.
            if (nowTime < data.getEnqStartTime()) {
                //项目即将开始
                if (UserCache.mUser.getOrg_class_no().contains("5")) {
                    // This runs only when the cached user's org class string contains "5";
                    // UserCache.mUser must be set before any row binds, since it is read without a
                    // check. Before the start such a user gets the two handle buttons only with a
                    // quote id, and never the bid button.
                    if (TextUtils.isEmpty(data.getQuoteId())) {
                        mHandle.setVisibility(View.GONE);
                        mHandle2.setVisibility(View.GONE);
                        mBid.setVisibility(View.GONE);
                    } else {
                        mHandle.setVisibility(View.VISIBLE);
                        mHandle2.setVisibility(View.VISIBLE);
                        mBid.setVisibility(View.GONE);
                    }
                } else {
                    mHandle.setVisibility(View.GONE);
                    mHandle2.setVisibility(View.GONE);
                    mBid.setVisibility(View.GONE);
                }
                last_time_tip.setText("即将开始");
                last_time_tip.setVisibility(View.VISIBLE);
                mLastTime.setVisibility(View.VISIBLE);
                // The countdown runs to the start time, not to the end time.
                mLastTime.start(data.getEnqStartTime() - nowTime);
            } else if (nowTime >= data.getEnqStartTime() && nowTime < data.getEnqEndTime()) {
                //项目已经开始
                last_time_tip.setText("正在进行");
                last_time_tip.setVisibility(View.VISIBLE);
                mLastTime.setVisibility(View.VISIBLE);
                // A time equal to the start counts as started, and a time equal to the end falls
                // to the finished branch; this countdown runs to the end time.
                mLastTime.start(data.getEnqEndTime() - nowTime);

                if (UserCache.mUser.getOrg_class_no().contains("5")) {
                    // With no quote id only the bid button shows; with one, the two handle buttons
                    // replace it.
                    if (TextUtils.isEmpty(data.getQuoteId())) {
                        //未参与
                        mHandle.setVisibility(View.GONE);
                        mHandle2.setVisibility(View.GONE);
                        mBid.setVisibility(View.VISIBLE);
                    } else {
                        mHandle.setVisibility(View.VISIBLE);
                        mHandle2.setVisibility(View.VISIBLE);
                        mBid.setVisibility(View.GONE);
                    }
                } else {
                    mHandle.setVisibility(View.GONE);
                    mHandle2.setVisibility(View.GONE);
                    mBid.setVisibility(View.GONE);
                }
            } else {
                // Past the end time, the countdown and all three buttons are hidden whatever the
                // user's class.
                last_time_tip.setVisibility(View.GONE);
                mLastTime.setVisibility(View.GONE);
                mHandle.setVisibility(View.GONE);
                mHandle2.setVisibility(View.GONE);
                mBid.setVisibility(View.GONE);
            }

            // Rebinding re-runs the time check, so a row that was counting to its start now counts
            // to its end time, and a row that was counting to its end drops into the finished
            // branch.
            mLastTime.setOnCountdownEndListener((CountdownView cv) -> {
                notifyItemChanged(position);
            });

            // A new tag list and TagAdapter are built on every bind, so a recycled row never shows
            // the previous record's package, goods count or stock text.
            List<TagInfo> dataSource = new ArrayList<>();
            TagInfo info = new TagInfo(false, "包:" + data.getPackageNo(), 1);
            TagInfo info1 = new TagInfo(false,
                    "商品总数:" + data.getGoodsNum(), 2);
            TagInfo info2 = new TagInfo(false, data.getStockDir(), 3);
            dataSource.add(info);
            dataSource.add(info1);
            dataSource.add(info2);
            TagAdapter adapter = new TagAdapter(mContext, dataSource);
            mTag.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemBidClick(View view, int position);

        void onItemHandleClick(View view, int position);

        void onItemHandle2Click(View view, int position);
    }
}
