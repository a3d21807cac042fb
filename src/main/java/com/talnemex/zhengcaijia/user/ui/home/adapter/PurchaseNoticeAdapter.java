/*
 * Shows procurement notices as list rows: each TNotice becomes a title, a flow of tags, a budget,
 * package and view counts, a source badge, a time from getIat, and a status with either a
 * countdown or an opening date. onCreateViewHolder inflates purchase_notice_item, and
 * onBindViewHolder attaches the tap listener and hands the notice to MyViewHolder.bindViewData,
 * which sets the views from the notice. When a countdown runs out, the holder asks the adapter to
 * rebind that position, which moves the row to its next bidding phase.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.talnemex.zhengcaijia.user.model.TNotice;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.flow.FlowTagLayout;
import com.talnemex.zhengcaijia.user.views.flow.TagInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PurchaseNoticeAdapter extends BaseRecyclerAdapter<TNotice> {
    /**
     * Optional; while null, row taps are ignored.
     */
    private ItemClickListener mItemClickListener;
    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }
    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public PurchaseNoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The position is the one captured at this bind and is passed unchanged to the listener.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, position);
        });

        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.purchase_notice_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * An inner class, so bindViewData can use the adapter's mContext and call notifyItemChanged.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_tv)
        TextView mTitle;
        @BindView(R.id.w_src)
        RoundTextView mSrc;
        @BindView(R.id.status)
        RoundTextView mStatus;
        @BindView(R.id.price)
        TextView mPrice;
        @BindView(R.id.tag)
        FlowTagLayout mTag;
        @BindView(R.id.before)
        TextView mBefore;
        @BindView(R.id.time_tip)
        TextView mTtime_tip;
        @BindView(R.id.packageNum)
        TextView mPackageNum;
        @BindView(R.id.viewCount)
        TextView mViewCount;
        @BindView(R.id.time_item)
        View time_item;
        @BindView(R.id.open_time)
        TextView open_time;
        @BindView(R.id.time)
        CountdownView mTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindViewData(TNotice tNotice, int position) {
            // Notice types below 300, and 309 and 400, show the status badge, tip and timer; all
            // others hide them. Only mStatus's visibility set here lasts, because the state branch
            // further down sets the tip and timer visibility on every path.
            if (tNotice.getNoticeType() < 300) {
                mStatus.setVisibility(View.VISIBLE);
                mTtime_tip.setVisibility(View.VISIBLE);
                mTime.setVisibility(View.VISIBLE);
            } else if (tNotice.getNoticeType() == 309 ||
                    tNotice.getNoticeType() == 400) {
                mStatus.setVisibility(View.VISIBLE);
                mTtime_tip.setVisibility(View.VISIBLE);
                mTime.setVisibility(View.VISIBLE);
            } else {
                mStatus.setVisibility(View.GONE);
                mTtime_tip.setVisibility(View.GONE);
                mTime.setVisibility(View.GONE);
            }


            mTitle.setText(tNotice.getTitle());
            // Tags are rebuilt on every bind, with 1 passed for the district, 2 for the purchase
            // way, 3 for each directory name and 4 for the change count.
            List<TagInfo> tags = new ArrayList<>();
            if (!TextUtils.isEmpty(tNotice.getDistrictName()))
                tags.add(new TagInfo(false, tNotice.getDistrictName(), 1));
            if (tNotice.getProjectPurchaseWay() != null) {
                TagInfo tagInfo = new TagInfo(false, "", 2);
                // Known purchase-way codes map to a fixed label; any other code is shown as its
                // number, e.g. 900 becomes the tag "900".
                switch (tNotice.getProjectPurchaseWay()) {
                    case 100:
                        tagInfo.setText("公开招标");
                        break;
                    case 200:
                        tagInfo.setText("邀请招标");
                        break;
                    case 300:
                        tagInfo.setText("竞争性谈判");
                        break;
                    case 400:
                        tagInfo.setText("询价");
                        break;
                    case 500:
                        tagInfo.setText("单一来源");
                        break;
                    case 600:
                        tagInfo.setText("协议供货");
                        break;
                    case 700:
                        tagInfo.setText("定点采购");
                        break;
                    case 800:
                        tagInfo.setText("竞争性磋商");
                        break;
                    case 6001:
                        tagInfo.setText("协议竞价");
                        break;
                    case 6002:
                        tagInfo.setText("电子反拍");
                        break;
                    case 6003:
                        tagInfo.setText("网上询价");
                        break;
                    default:
                        tagInfo.setText("" + tNotice.getProjectPurchaseWay());
                        break;
                }
                tags.add(tagInfo);
            }

            if (!TextUtils.isEmpty(tNotice.getProjectDirectoryName())) {
                // Comma-separated names give one tag each: "A,B" yields tags A and B, "A,,B" also
                // yields an empty tag, and a trailing comma adds none because split drops trailing
                // empty strings.
                if (tNotice.getProjectDirectoryName().contains(",")) {
                    String[] names = tNotice.getProjectDirectoryName().split(",");
                    for (String name : names) {
                        tags.add(new TagInfo(false, "" + name, 3));
                    }
                } else {
                    tags.add(new TagInfo(false, "" + tNotice.getProjectDirectoryName(), 3));
                }

            }

            // A null or zero change count adds no tag; a count of 2 gives a tag with 2 between the
            // fixed prefix and suffix.
            if (tNotice.getModifyCount() != null && tNotice.getModifyCount() != 0) {
                tags.add(new TagInfo(false, "变更" + tNotice.getModifyCount() + "次", 4));
            }
            // A new TagAdapter per bind replaces the previous row's tags in the FlowTagLayout.
            TagAdapter tagAdapter = new TagAdapter(mContext, tags);
            mTag.setAdapter(tagAdapter);
            tagAdapter.notifyDataSetChanged();

            // The text is set before the visibility check, and any budget starting with "0", such
            // as "0" or "0.00", hides the price; a null or empty budget hides it too.
            if (!TextUtils.isEmpty(tNotice.getProjectBudget())) {
                String budget = tNotice.getProjectBudget();
                mPrice.setText("￥" + LecoUtil.formatStrPrice(budget));
                if (budget.startsWith("0")) {
                    mPrice.setVisibility(View.GONE);
                } else {
                    mPrice.setVisibility(View.VISIBLE);
                }
            } else {
                mPrice.setVisibility(View.GONE);
            }

            // A null or zero package count clears the text but leaves the view visible.
            if (tNotice.getPackageNum() != null && tNotice.getPackageNum() != 0) {
                mPackageNum.setText("包数量：" + tNotice.getPackageNum());
            } else {
                mPackageNum.setText("");
            }

            // A view count of 0 is still shown; only null clears the text.
            if (tNotice.getViewCount() != null) {
                mViewCount.setText("围观次数：" + tNotice.getViewCount());
            } else {
                mViewCount.setText("");
            }

            // Only the source values "gov" and "xzc" show a badge, each with its own one-character
            // label and background; any other value, empty or null, hides it.
            if (!TextUtils.isEmpty(tNotice.getSrc())) {
                mSrc.setVisibility(View.VISIBLE);
                if (tNotice.getSrc().equals("gov")) {
                    mSrc.setText("政");
                    mSrc.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg2)).update();
                } else if (tNotice.getSrc().equals("xzc")) {
                    mSrc.setText("自");
                    mSrc.getDelegate().setBackgroundColor(Color.parseColor("#20dfb9")).update();
                } else {
                    mSrc.setVisibility(View.GONE);
                }
            } else {
                mSrc.setVisibility(View.GONE);
            }

            // The clock is read once, so every phase comparison below uses the same instant.
            long cuttenTime = System.currentTimeMillis();
            if (tNotice.getIat() != null) {
                mBefore.setText(LecoUtil.formatTimestamp(tNotice.getIat()));
            } else {
                mBefore.setText("");
            }
            // States 7 and 8 show a grey status and hide the time row, tip and countdown, whatever
            // the notice type.
            if (tNotice.getState() == 7) {
                mStatus.setText("项目取消");
                mStatus.getDelegate().setBackgroundColor(Color.parseColor("#b5b5b5")).update();
                time_item.setVisibility(View.GONE);
                mTtime_tip.setVisibility(View.GONE);
                mTime.setVisibility(View.GONE);
            } else if (tNotice.getState() == 8) {
                mStatus.setText("项目暂停");
                mStatus.getDelegate().setBackgroundColor(Color.parseColor("#b5b5b5")).update();
                time_item.setVisibility(View.GONE);
                mTtime_tip.setVisibility(View.GONE);
                mTime.setVisibility(View.GONE);
            } else {
                mTtime_tip.setVisibility(View.VISIBLE);
                mTime.setVisibility(View.VISIBLE);

                // These four notice types hide the time row but keep the tip and countdown
                // visible, as set just above.
                if (tNotice.getNoticeType() == 401 ||
                        tNotice.getNoticeType() == 402 ||
                        tNotice.getNoticeType() == 3091 ||
                        tNotice.getNoticeType() == 4001) {
                    time_item.setVisibility(View.GONE);
                } else {
                    time_item.setVisibility(View.VISIBLE);
                    // With a bid start time the row counts down to the next milestone; without one
                    // it shows the opening time as a date instead.
                    if (tNotice.getBidBeginTime() != null) {
                        mTime.setVisibility(View.VISIBLE);
                        open_time.setVisibility(View.GONE);
                        mTtime_tip.setVisibility(View.VISIBLE);
                        // Phases by current time t: t before start counts down to start, e.g.
                        // t=1000 and start=5000 give 4000 ms; start ≤ t ≤ end counts down to end;
                        // end < t < opening counts down to opening; anything else, including a
                        // null end or opening time, shows the closed status with no countdown.
                        if (cuttenTime < tNotice.getBidBeginTime()) {
                            mStatus.setText("即将开始");
                            mStatus.getDelegate().setBackgroundColor(Color.parseColor("#68c4f4")).update();
                            mTtime_tip.setText("距离投标开始：");
                            long endTime = tNotice.getBidBeginTime() - cuttenTime;
                            mTime.start(endTime);
                            mTime.setVisibility(View.VISIBLE);


                        } else if (tNotice.getBidBeginTime() != null &&
                                cuttenTime >= tNotice.getBidBeginTime() &&
                                tNotice.getBidEndTime() != null &&
                                cuttenTime <= tNotice.getBidEndTime()) {
                            mStatus.setText("投标中");
                            mStatus.getDelegate().setBackgroundColor(Color.parseColor("#20dfb9")).update();
                            mTtime_tip.setText("距离投标结束：");
                            long endTime = tNotice.getBidEndTime() - cuttenTime;
                            mTime.start(endTime);
                            mTime.setVisibility(View.VISIBLE);
                        } else if (tNotice.getBidEndTime() != null && cuttenTime > tNotice.getBidEndTime() &&
                                tNotice.getOpenBidTime() != null &&
                                cuttenTime < tNotice.getOpenBidTime()) {
                            mStatus.setText("投标截止");
                            mStatus.getDelegate().setBackgroundColor(Color.parseColor("#b5b5b5")).update();
                            mTtime_tip.setText("距离开标时间：");
                            long endTime = tNotice.getOpenBidTime() - cuttenTime;

                            mTime.start(endTime);
                            mTime.setVisibility(View.VISIBLE);
                        } else {
                            mStatus.setText("投标截止");
                            mStatus.getDelegate().setBackgroundColor(Color.parseColor("#b5b5b5")).update();
                            mTtime_tip.setVisibility(View.GONE);
                            mTime.setVisibility(View.GONE);
                        }
                    } else {
                        open_time.setVisibility(View.VISIBLE);
                        mTime.setVisibility(View.GONE);
                        mTtime_tip.setText("开标时间:");
                        // SimpleDateFormat formats the Long as epoch milliseconds in the device's
                        // default time zone; a null opening time leaves the text empty.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        if (tNotice.getOpenBidTime() != null)
                            open_time.setText("" + format.format(tNotice.getOpenBidTime()));
                        else
                            open_time.setText("");
                    }
                }
            }

            // When the countdown reaches zero the row is rebound, so phase and remaining time are
            // recomputed, e.g. from counting down to start to counting down to end. The listener
            // is replaced on each bind and uses the position from this bind.
            mTime.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    notifyItemChanged(position);
                }
            });
        }
    }
}
