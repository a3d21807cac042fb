/*
 * Lists TGoods items in a RecyclerView, one recommend_goods_item row each, showing name, price,
 * picture and a recommend label. onBindViewHolder passes the item at a position to
 * MyViewHolder.bindViewData and sets the whole-row click. The holder sets a separate click on its
 * recommend label. Both clicks go through one optional ItemClickListener, so each call checks it
 * for null.
 */
package com.talnemex.zhengwuapp.user.ui.counsel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengwuapp.user.common.UrlConstant;
import com.talnemex.zhengwuapp.user.model.TGoods;

public class RecommendGoodsAdapter extends BaseRecyclerAdapter<TGoods> {

    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * onItemClick is for a tap anywhere on the row. onItemRecommendClick is for a tap on the
     * recommend label only. Both receive the position the row had when last bound.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemRecommendClick(View view, int position);
    }

    public RecommendGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener((v) -> {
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
        View view = View.inflate(mContext, R.layout.recommend_goods_item, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recommend)
        RoundTextView mRecommend;
        @BindView(R.id.good_img)
        ImageView mImg;
        @BindView(R.id.good_name)
        TextView mGoodName;
        @BindView(R.id.good_price)
        TextView mGoodPrice;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindViewData(TGoods goodsVo, int position) {
            mGoodName.setText(goodsVo.getName());
            // The price is appended to the ￥ sign, so a price whose text form is 12.5 shows as
            // ￥12.5.
            mGoodPrice.setText("￥" + goodsVo.getPrice());
            // With a null or empty URL no load is started and mImg shows the default picture.
            if (!TextUtils.isEmpty(goodsVo.getImg_url())) {
                // Full URLs, http or https, load as given. Any other value is treated as a path
                // and joined to UrlConstant.SERVER_BASE_URL; for example, /a.png becomes
                // SERVER_BASE_URL + /a.png.
                if (goodsVo.getImg_url().startsWith("http")) {
                    Glide.with(mContext)
                            .load(goodsVo.getImg_url())
                            .asBitmap()
                            .dontAnimate()
                            .into(mImg);
                } else {
                    Glide.with(mContext)
                            .load(UrlConstant.SERVER_BASE_URL + goodsVo.getImg_url())
                            .asBitmap()
                            .dontAnimate()
                            .into(mImg);
                }
            } else {
                // Clearing first cancels any load started for this recycled row's earlier item, so
                // that image cannot land over the default picture afterwards.
                Glide.clear(mImg);
                mImg.setImageResource(R.mipmap.counsel_goods_df);
            }

            // The label text follows isRecommend on every bind, so a recycled row never keeps the
            // previous item's state.
            if (goodsVo.isRecommend()) {
                mRecommend.setText("已推荐");
            } else {
                mRecommend.setText("推荐");
            }
            mRecommend.setOnClickListener((v) -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemRecommendClick(v, position);
                }
            });

        }
    }
}
