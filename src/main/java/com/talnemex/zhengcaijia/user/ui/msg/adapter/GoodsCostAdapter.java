package com.talnemex.zhengcaijia.user.ui.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.model.TMsgGoods;

import java.text.SimpleDateFormat;

/**
 * 商品消息列表：未读红点、标题、时间、商品图、名称、价格、内容；点击交给页面处理
 */
public class GoodsCostAdapter extends BaseRecyclerAdapter<TMsgGoods> {
    private ItemClickListener itemClickListener;

    public GoodsCostAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.goods_msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        });
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(getItemData(position));
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mIsRead;
        TextView mTitle;
        TextView mTime;
        ImageView mImg;
        TextView mName;
        TextView mPrice;
        TextView mContent;

        MyViewHolder(View itemView) {
            super(itemView);
            mIsRead = itemView.findViewById(R.id.is_read);
            mTitle = itemView.findViewById(R.id.title_tv);
            mTime = itemView.findViewById(R.id.time_tv);
            mImg = itemView.findViewById(R.id.goods_img);
            mName = itemView.findViewById(R.id.goods_name);
            mPrice = itemView.findViewById(R.id.goods_price);
            mContent = itemView.findViewById(R.id.content_tv);
        }

        void bindViewData(TMsgGoods msg) {
            mIsRead.setVisibility(msg.isRead() ? View.GONE : View.VISIBLE);
            mTitle.setText(msg.getTitle());
            mTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(msg.getTimestamp()));
            Glide.with(mContext)
                    .load(msg.getImg())
                    .placeholder(R.mipmap.photo_df)
                    .error(R.mipmap.photo_df)
                    .dontAnimate()
                    .into(mImg);
            mName.setText(msg.getName());
            mPrice.setText(TextUtils.isEmpty(msg.getPrice()) ? "" : "¥" + msg.getPrice());
            mContent.setText(msg.getContent());
        }
    }
}
