/*
 * Shows TQuote bid records in a RecyclerView, one bid_item row each, and sends taps on the row and
 * on its three buttons to one ItemClickListener along with the position. onCreateViewHolder
 * inflates a row and MyViewHolder binds its views. onBindViewHolder sets the row click, then
 * bindViewData fills the text, a type badge, a countdown, the buttons and a tag list. Which
 * buttons and countdown show depends on where the current time falls between the quote's enquiry
 * start and end times and on the cached user's org class. When a countdown finishes, the row is
 * rebound so it moves to its next phase.
 */
package com.talnemex.zhengwuapp.user.ui.home.adapter;

import android.annotation.SuppressLint;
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
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.model.TQuote;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.flow.FlowTagLayout;
import com.talnemex.zhengwuapp.user.views.flow.TagInfo;

import java.util.ArrayList;
import java.util.List;

public class BidAdapter extends BaseRecyclerAdapter<TQuote>{
	/**
	 * Shared by every row; each click lambda reads it when the click happens, so a null listener
	 * just makes taps do nothing.
	 */
	private ItemClickListener mItemClickListener;

	public BidAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		holder.itemView.setOnClickListener(view -> {
			if(mItemClickListener != null)
				mItemClickListener.onItemClick(view, position);
		});
		// Holders of any other type get only the row click.
		if(holder instanceof MyViewHolder)
			((MyViewHolder) holder).bindViewData(getItemData(position),position);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.bid_item, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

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

		public MyViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

		@SuppressLint("SetTextI18n")
		public void bindViewData(TQuote tQuote, final int position) {
			mTitle.setText(tQuote.getNoticeTitle());

			mHandle.setOnClickListener(view -> {
				if(mItemClickListener != null) {
					mItemClickListener.onItemHandleClick(view, position);
				}
			});

			mHandle2.setOnClickListener(view -> {
				if(mItemClickListener != null) {
					mItemClickListener.onItemHandle2Click(view, position);
				}
			});

			mBid.setOnClickListener(view -> {
				if(mItemClickListener != null) {
					mItemClickListener.onItemBidClick(view, position);
				}
			});

			// An empty or null totalLimit clears the price so no old value from a recycled row
			// remains.
			if(!TextUtils.isEmpty(tQuote.getTotalLimit())) {
				mPrice.setText("￥" + LecoUtil.formatStrPrice(tQuote.getTotalLimit()));
			} else {
				mPrice.setText("");
			}
			// Only enqType 3 or 4 shows the badge, each with its own character and background
			// color; null or any other value hides it.
			if(tQuote.getEnqType() != null) {
				if(tQuote.getEnqType() == 3) {
					mStatus.setText("政");
					mStatus.setVisibility(View.VISIBLE);
					mStatus.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg)).update();
				}
				else if(tQuote.getEnqType() == 4) {
					mStatus.setText("自");
					mStatus.setVisibility(View.VISIBLE);
					mStatus.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.no_ans)).update();
				}
				else{
					mStatus.setVisibility(View.GONE);
				}
			}
			else{
				mStatus.setVisibility(View.GONE);
			}
			mTime.setText(tQuote.getDelivery());
			publish_time.setText(LecoUtil.formatTimestamp(tQuote.getPublishTime()));

			// One timestamp is read per bind, so all phase tests compare against the same instant.
			// Example: start 10000, end 20000, now 15000 selects the running branch with a
			// countdown of 5000 ms.
			long time = System.currentTimeMillis();
			//未开始 开标前
			if(time < tQuote.getEnqStartTime()) {
				// Before start, only a user whose org_class_no contains "5" and whose quote
				// already has a quoteId sees the two handle buttons; the bid button stays hidden
				// either way.
				if(UserCache.mUser.getOrg_class_no().contains("5")) {
					if (TextUtils.isEmpty(tQuote.getQuoteId())) {
						mHandle.setVisibility(View.GONE);
						mHandle2.setVisibility(View.GONE);
						mBid.setVisibility(View.GONE);
					} else {
						mHandle.setVisibility(View.VISIBLE);
						mHandle2.setVisibility(View.VISIBLE);
						mBid.setVisibility(View.GONE);
					}
				}
				else{
					mHandle.setVisibility(View.GONE);
					mHandle2.setVisibility(View.GONE);
					mBid.setVisibility(View.GONE);
				}
				last_time_tip.setText("即将开始");
				last_time_tip.setVisibility(View.VISIBLE);
				mLastTime.setVisibility(View.VISIBLE);
				// Counts down the milliseconds left until the enquiry starts.
				mLastTime.start(tQuote.getEnqStartTime() - time);
			}
			//竞价中
			else if(time >= tQuote.getEnqStartTime() && time < tQuote.getEnqEndTime()) {
				last_time_tip.setText("正在进行");
				last_time_tip.setVisibility(View.VISIBLE);
				mLastTime.setVisibility(View.VISIBLE);
				mLastTime.start(tQuote.getEnqEndTime() - time);
				// While running, the same user check applies, but with no quoteId yet the bid
				// button shows instead of the handle buttons.
				if(UserCache.mUser.getOrg_class_no().contains("5")) {
					if (TextUtils.isEmpty(tQuote.getQuoteId())) {
						mHandle.setVisibility(View.GONE);
						mHandle2.setVisibility(View.GONE);
						mBid.setVisibility(View.VISIBLE);
					} else {
						mHandle.setVisibility(View.VISIBLE);
						mHandle2.setVisibility(View.VISIBLE);
						mBid.setVisibility(View.GONE);
					}
				}else{
					mHandle.setVisibility(View.GONE);
					mHandle2.setVisibility(View.GONE);
					mBid.setVisibility(View.GONE);
				}
			}
			//竞价结束
			else{
				// At or after the end time, the countdown and all action buttons hide.
				last_time_tip.setVisibility(View.GONE);
				mLastTime.setVisibility(View.GONE);
				mHandle.setVisibility(View.GONE);
				mHandle2.setVisibility(View.GONE);
				mBid.setVisibility(View.GONE);
			}

			// When the countdown reaches zero, notifyItemChanged rebinds this position, so the
			// phase tests run again against the new time and the row moves from before-start to
			// running, or from running to ended.
			mLastTime.setOnCountdownEndListener(cv -> {
				notifyItemChanged(position);
			});

			// Three tags in a fixed order (package number, goods count, stock dir), with a new
			// TagAdapter built on every bind.
			List<TagInfo> dataList = new ArrayList<>();
			TagInfo info1 = new TagInfo(false, "包:" + tQuote.getPackageNo(), 1);
			TagInfo info2 = new TagInfo(false, "商品总数:" + tQuote.getGoodsNum(), 2);
			TagInfo info3 = new TagInfo(false, tQuote.getStockDir(), 3);
			dataList.add(info1);
			dataList.add(info2);
			dataList.add(info3);
			TagAdapter adapter = new TagAdapter(mContext, dataList);
			mTag.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	public interface ItemClickListener {
		void onItemClick(View view, int position);
		void onItemHandleClick(View view, int position);
		void onItemHandle2Click(View view, int position);
		void onItemBidClick(View view, int position);
	}

	/**
	 * Also affects rows that are already bound, because their click lambdas read the field only
	 * when tapped.
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}
}
