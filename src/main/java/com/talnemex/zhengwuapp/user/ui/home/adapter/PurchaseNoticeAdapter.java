/*
 * Shows TNotice records as RecyclerView rows and keeps a countdown on each row current.
 * onCreateViewHolder inflates purchase_notice_item into a MyViewHolder, whose binding fills its
 * view fields. onBindViewHolder attaches the row click callback and hands the notice at that
 * position to bindViewData. bindViewData rebuilds the tags, price, counters, source badge and
 * status/countdown area from the notice's fields. When a countdown ends, it asks the adapter to
 * rebind that row. Rows are recycled, so every bind sets each view's text and visibility again
 * instead of relying on earlier state.
 */
package com.talnemex.zhengwuapp.user.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.iwgang.countdownview.CountdownView;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengwuapp.user.model.TNotice;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.flow.FlowTagLayout;
import com.talnemex.zhengwuapp.user.views.flow.TagInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PurchaseNoticeAdapter extends BaseRecyclerAdapter<TNotice> {

    public PurchaseNoticeAdapter(Context context) {
        super(context);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The lambda captures this bind's position. mItemClickListener is read at click time, so a
        // listener set after binding still receives taps without a rebind.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });
        // Only MyViewHolder rows are filled, and onCreateViewHolder creates no other holder type.
        if (holder instanceof PurchaseNoticeAdapter.MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(getItemData(position), position);
        }

    }

    /**
     * A single listener slot. While it is null, row taps do nothing.
     */
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.purchase_notice_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * A non-static inner class, so bindViewData can use the adapter's mContext and
     * notifyItemChanged.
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

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Fills the row for one notice. position is used only for the refresh when the countdown
         * ends.
         */
        public void bindViewData(TNotice tNotice, int position) {


            // Types below 300, and exactly 309 or 400, show the badge, tip and countdown; any
            // other type hides them. The state branch below sets the tip and countdown visibility
            // again on every path, so only mStatus's visibility from this block carries through.
            if (tNotice.getNoticeType() < 300) {
                mStatus.setVisibility(View.VISIBLE);
                mTtime_tip.setVisibility(View.VISIBLE);
                mTime.setVisibility(View.VISIBLE);

            } else if (tNotice.getNoticeType() == 309 || tNotice.getNoticeType() == 400) {
                mStatus.setVisibility(View.VISIBLE);
                mTtime_tip.setVisibility(View.VISIBLE);
                mTime.setVisibility(View.VISIBLE);

            } else {
                mStatus.setVisibility(View.GONE);
                mTtime_tip.setVisibility(View.GONE);
                mTime.setVisibility(View.GONE);

            }


            mTitle.setText(tNotice.getTitle());
            TagInfo tagInfo;
            // Tags are collected in order: district (kind 1), purchase way (2), directory names
            // (3), modification count (4). Each one is skipped when its field is null or empty.
            List<TagInfo> tagInfos = new ArrayList<>();

            if (!TextUtils.isEmpty(tNotice.getDistrictName())) {
                tagInfo = new TagInfo(false, tNotice.getDistrictName(), 1);
                tagInfos.add(tagInfo);
            }

            // Known purchase-way codes map to fixed labels. Any other code, e.g. 900, is shown as
            // its digits, "900".
            if(tNotice.getProjectPurchaseWay()!=null){
                TagInfo tagInfoWay = new TagInfo(false, "", 2);
                switch (tNotice.getProjectPurchaseWay()) {
                    case 100:
                        tagInfoWay.setText("公开招标");
                        break;
                    case 200:
                        tagInfoWay.setText("邀请招标");
                        break;
                    case 300:
                        tagInfoWay.setText("竞争性谈判");
                        break;
                    case 400:
                        tagInfoWay.setText("询价");
                        break;
                    case 500:
                        tagInfoWay.setText("单一来源");
                        break;
                    case 600:
                        tagInfoWay.setText("协议供货");
                        break;
                    case 700:
                        tagInfoWay.setText("定点采购");
                        break;
                    case 800:
                        tagInfoWay.setText("竞争性磋商");
                        break;
                    case 6001:
                        tagInfoWay.setText("协议竞价");
                        break;
                    case 6002:
                        tagInfoWay.setText("电子反拍");
                        break;
                    case 6003:
                        tagInfoWay.setText("网上询价");
                        break;
                    default:
                        tagInfoWay.setText("" + tNotice.getProjectPurchaseWay());
                }
                tagInfos.add(tagInfoWay);
            }


            if (!TextUtils.isEmpty(tNotice.getProjectDirectoryName())) {
                // A comma-separated name becomes one tag per part, e.g. "A,B" gives tags "A" and
                // "B". split drops trailing empty parts, so "A," gives only "A".
                if(tNotice.getProjectDirectoryName().contains(",")){
                    String[] names=tNotice.getProjectDirectoryName().split(",");
                    for (String s:names ){
                        tagInfo = new TagInfo(false, "" + s, 3);
                        tagInfos.add(tagInfo);
                    }
                }else {
                    tagInfo = new TagInfo(false, "" + tNotice.getProjectDirectoryName(), 3);
                    tagInfos.add(tagInfo);
                }
            }

            // Null and 0 both mean no change tag. A count of 3 puts 3 inside the label.
            if(tNotice.getModifyCount()!=null&&tNotice.getModifyCount()!=0) {
                tagInfo = new TagInfo(false, "变更" + tNotice.getModifyCount() + "次", 4);
                tagInfos.add(tagInfo);
            }


            // A new TagAdapter is made on every bind, so the recycled FlowTagLayout shows only
            // this notice's tags.
            TagAdapter tagAdapter = new TagAdapter(mContext, tagInfos);
            mTag.setAdapter(tagAdapter);
            tagAdapter.notifyDataSetChanged();

            if (!TextUtils.isEmpty(tNotice.getProjectBudget())) {
                String s = tNotice.getProjectBudget();
                mPrice.setText("￥" + LecoUtil.formatStrPrice(s));
                // The text is set first, but any budget whose first character is 0, such as "0" or
                // "0.00", hides the price. An empty or null budget hides it too.
                if (s.startsWith("0")) {
                    mPrice.setVisibility(View.GONE);
                } else {
                    mPrice.setVisibility(View.VISIBLE);
                }

            } else {
                mPrice.setVisibility(View.GONE);
            }

            // Texts are cleared rather than left alone, so a recycled row keeps none of the
            // previous notice's counts. A package count of 0 is treated like null.
            if (tNotice.getPackageNum() != null && tNotice.getPackageNum() != 0) {
                mPackageNum.setText("包数量：" + tNotice.getPackageNum());
            } else {
                mPackageNum.setText("");
            }


            if(tNotice.getViewCount()!=null) {
                mViewCount.setText("围观次数：" + tNotice.getViewCount());
            } else {
                mViewCount.setText("");
            }

            // Only src values "gov" and "xzc" show a badge, each with its own text and background
            // colour. update() applies the delegate's colour change. Any other value hides the
            // badge.
            if (!TextUtils.isEmpty(tNotice.getSrc())) {
                mSrc.setVisibility(View.VISIBLE);
                if (tNotice.getSrc().equals("gov")) {
                    mSrc.setText("政");
                    mSrc.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg)).update();
                } else if (tNotice.getSrc().equals("xzc")) {
                    mSrc.setText("自");
                    mSrc.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.no_ans)).update();
                } else {
                    mSrc.setVisibility(View.GONE);
                }

            } else {
                mSrc.setVisibility(View.GONE);
            }


            // One timestamp is taken per bind and used for every comparison below, so all phases
            // are judged against the same moment.
            long time = System.currentTimeMillis();
            mBefore.setText(LecoUtil.formatTimestamp(tNotice.getIat()));

            // States 7 and 8 set their own status text and hide the whole time area, countdown
            // included.
            if (tNotice.getState() == 7) {
                mStatus.setText("项目取消");
                time_item.setVisibility(View.GONE);
                mTtime_tip.setVisibility(View.GONE);
                mTime.setVisibility(View.GONE);
            } else if (tNotice.getState() == 8) {
                mStatus.setText("项目暂停");
                time_item.setVisibility(View.GONE);
                mTtime_tip.setVisibility(View.GONE);
                mTime.setVisibility(View.GONE);
            } else {
                // Outside states 7 and 8, the tip and countdown start out visible, and the
                // branches below hide them again where there is nothing to count.
                mTtime_tip.setVisibility(View.VISIBLE);
                mTime.setVisibility(View.VISIBLE);
                if (tNotice.getNoticeType() == 401 || tNotice.getNoticeType() == 402 || tNotice.getNoticeType() == 3091 || tNotice.getNoticeType() == 4001) {
                    // these notice types show no time row
                    time_item.setVisibility(View.GONE);
                } else {
                    time_item.setVisibility(View.VISIBLE);
                    // Without a bid start time no countdown runs. The tip becomes an opening-time
                    // label, and open_time shows the opening time as yyyy-MM-dd HH:mm, or nothing
                    // when that time is null.
                    if (tNotice.getBidBeginTime() == null) {
                        open_time.setVisibility(View.VISIBLE);
                        mTime.setVisibility(View.GONE);
                        mTtime_tip.setText("开标时间:");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        if (tNotice.getOpenBidTime() != null) {
                            open_time.setText("" + dateFormat.format(tNotice.getOpenBidTime()));
                        } else {
                            open_time.setText("");
                        }

                    } else {
                        mTime.setVisibility(View.VISIBLE);
                        open_time.setVisibility(View.GONE);
                        mTtime_tip.setVisibility(View.VISIBLE);
                        // Phases are tried in order: before bid start; between start and end
                        // inclusive; after end but before opening. Each starts mTime with the
                        // milliseconds left to its boundary, e.g. a start 90000 ms after now gives
                        // a 90 s countdown. If none matches, such as after opening or with a null
                        // end time, the countdown is hidden.
                        if (time < tNotice.getBidBeginTime()) {
                            mStatus.setText("即将开始");
                            mTtime_tip.setText("距离投标开始：");
                            mTime.start(tNotice.getBidBeginTime() - time);
                            mTime.setVisibility(View.VISIBLE);
                        } else if (tNotice.getBidBeginTime() != null && time >= tNotice.getBidBeginTime() && tNotice.getBidEndTime() != null && time <= tNotice.getBidEndTime()) {
                            mStatus.setText("投标中");
                            mTtime_tip.setText("距离投标结束：");
                            mTime.start(tNotice.getBidEndTime() - time);
                            mTime.setVisibility(View.VISIBLE);
                        } else if (tNotice.getBidEndTime() != null && time > tNotice.getBidEndTime() && tNotice.getOpenBidTime() != null && time < tNotice.getOpenBidTime()) {
                            mStatus.setText("投标截止");
                            mTtime_tip.setText("距离开标时间：");
                            mTime.start(tNotice.getOpenBidTime() - time);
                            mTime.setVisibility(View.VISIBLE);
                        } else {
                            mStatus.setText("投标截止");
                            mTtime_tip.setVisibility(View.GONE);
                            mTime.setVisibility(View.GONE);
                        }
                    }
                }

            }
            // When the countdown reaches zero, the row is rebound with a fresh now, which moves it
            // into the next phase, e.g. from the pre-start countdown to the bidding one. The
            // listener is set on every bind with that bind's position.
            mTime.setOnCountdownEndListener(cv -> {
                notifyItemChanged(position);

            });
        }

    }
}
