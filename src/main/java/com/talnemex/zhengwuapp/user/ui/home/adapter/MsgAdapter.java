/*
 * Lists String items in a RecyclerView using msg_item rows and reports row taps through
 * ItemClickListener with the position the row was bound to. onCreateViewHolder inflates a row and
 * MyViewHolder binds its item view. onBindViewHolder sets the row click, then passes the item and
 * position to bindViewData.
 */
package com.talnemex.zhengwuapp.user.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseRecyclerAdapter;

public class MsgAdapter extends BaseRecyclerAdapter<String>{
	/**
	 * Read only when a row is tapped, so while it is null taps are ignored.
	 */
	private ItemClickListener mItemClickListener;

	public MsgAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Each bind replaces the listener, so a recycled row reports its current position.
		holder.itemView.setOnClickListener(view -> {
			if(mItemClickListener != null)
				mItemClickListener.onItemClick(view, position);
		});
		if(holder instanceof MyViewHolder)
			((MyViewHolder) holder).bindViewData(getItemData(position),position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.msg_item, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.item)
		View mItem;

		public MyViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

		@SuppressLint("SetTextI18n")
		public void bindViewData(String goodsVo, final int position) {

		}
	}

	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Takes effect for rows already on screen, since their click lambdas read the field when
	 * tapped.
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}
}
