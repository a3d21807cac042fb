/*
 * Lists TGoods records, each row inflated from recommend_goods_item with an image, a name, a price
 * and a recommend button. The base class supplies items through getItemData(position), and
 * bindViewData fills a row and hooks the recommend button. Both the whole row and the button
 * report to one optional ItemClickListener with the position captured at bind time.
 */
package com.talnemex.zhengcaijia.user.ui.counsel.adapter;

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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.model.TGoods;

public class RecommendGoodsAdapter extends BaseRecyclerAdapter<TGoods> {

    private RecommendGoodsAdapter.ItemClickListener mItemClickListener;

    public void setItemClickListener(RecommendGoodsAdapter.ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        /**
         * Called only for taps on the recommend button; taps elsewhere on the row go to
         * onItemClick.
         */
        void onItemRecommendClick(View view, int position);
    }

    public RecommendGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });

        if (holder instanceof MyViewHolder) {
            TGoods item = getItemData(position);
            ((MyViewHolder)holder).bindViewData(item, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.recommend_goods_item, null);
        return new RecommendGoodsAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.good_img)
        ImageView mImg;

        @BindView(R.id.good_name)
        TextView mGoodName;

        @BindView(R.id.good_price)
        TextView mGoodPrice;

        @BindView(R.id.recommend)
        RoundTextView mRecommend;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindViewData(TGoods item, int position) {
            mGoodName.setText(item.getName());
            // The price is shown after a fixed prefix character, with no formatting of the value.
            mGoodPrice.setText("\uffe5" + item.getPrice());
            if (!TextUtils.isEmpty(item.getImg_url())) {
                // Values starting with "http" (https included) load as given; any other value is
                // taken as a path and appended to UrlConstant.SERVER_BASE_URL, so "img/a.png"
                // loads SERVER_BASE_URL + "img/a.png".
                if (item.getImg_url().startsWith("http")) {
                    Glide.with(mContext).load(item.getImg_url()).asBitmap().dontAnimate().into(mImg);
                } else {
                    Glide.with(mContext).load(UrlConstant.SERVER_BASE_URL + item.getImg_url()).asBitmap().dontAnimate().into(mImg);
                }
            } else {
                // Clearing first cancels any load still pending on this recycled ImageView, so it
                // cannot overwrite the default image set on the next line.
                Glide.clear(mImg);
                mImg.setImageResource(R.mipmap.counsel_goods_df);
            }
            // The label is one of two fixed strings picked by isRecommend(). It is set on every
            // bind, so a recycled row never keeps the label of its old item.
            if (item.isRecommend()) {
                mRecommend.setText("已推荐");
            } else {
                mRecommend.setText("推荐");
            }
            // Set again on each bind so the captured position matches the item now shown; with no
            // listener the tap is ignored.
            mRecommend.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemRecommendClick(v, position);
                }
            });
        }
    }
}
