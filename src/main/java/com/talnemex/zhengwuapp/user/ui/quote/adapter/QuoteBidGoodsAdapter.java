/*
 * Shows the goods of a quote in a RecyclerView, with one quote_item row per
 * TQuoteGoodsVo.GoodsList, and reports taps. onCreateViewHolder inflates the row into a
 * MyViewHolder. onBindViewHolder sets a row click listener and then calls bindViewData, which
 * fills the title, the numbered label, quantity, budget, the optional remark and, once a price
 * exists, the price. Row taps go to ItemClickListener.onItemClick. Taps on the quote button go to
 * onItemQuoteClick with the button's text, which reads "报价" before a price is set and "修改" after.
 */
package com.talnemex.zhengwuapp.user.ui.quote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengwuapp.user.model.TQuoteGoodsVo;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

/**
 * 投标商品类表
 */
public class QuoteBidGoodsAdapter extends BaseRecyclerAdapter<TQuoteGoodsVo.GoodsList> {
    /**
     * May stay null; taps are then ignored.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public QuoteBidGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Set on every bind, so the listener reports the position passed to this bind.
        holder.itemView.setOnClickListener(view -> {
            if(mItemClickListener != null) {
                mItemClickListener.onItemClick(view, position);
            }
        });
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row gets no layout params from the RecyclerView.
        View inflate = View.inflate(mContext, R.layout.quote_item, null);
        MyViewHolder holder = new MyViewHolder(inflate);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.goods_num)
        RoundTextView mGoods_num;
        @BindView(R.id.goods_title)
        TextView mGoods_title;
        @BindView(R.id.budget)
        TextView budget;
        @BindView(R.id.brand)
        TextView brand;
        @BindView(R.id.xinghao)
        TextView xinghao;
        @BindView(R.id.remark_tv)
        TextView mRemark_tv;
        @BindView(R.id.config_req)
        TextView mConfig_req;
        @BindView(R.id.goodsNum)
        TextView mGoodsNum;
        @BindView(R.id.price)
        TextView mPrice;
        @BindView(R.id.quote_btn)
        RoundTextView quote_btn;
        @BindView(R.id.price_item)
        View price_item;
        @BindView(R.id.px_item)
        View px_item;

        public MyViewHolder(View inflate) {
            super(inflate);
            ButterKnife.bind(this, inflate);
        }

        public void bindViewData(TQuoteGoodsVo.GoodsList goodsVo, int position) {
            // The brand and model labels are hidden on every bind and never shown here.
            brand.setVisibility(View.GONE);
            xinghao.setVisibility(View.GONE);
            mGoods_title.setText(goodsVo.getStockDirName());
            // The null check comes first because comparing a null Integer with 1 would unbox it
            // and throw. Types 1 and 3 show the goods name; any other type, null included, shows
            // the configuration text.
            if (goodsVo.getGoodsType() != null && (goodsVo.getGoodsType() == 1 || goodsVo.getGoodsType() == 3)) {
                mConfig_req.setText("商品名称: " + goodsVo.getGoodsName());
            } else {
                mConfig_req.setText("配置要求: " + goodsVo.getConfigRemak());
                if (goodsVo.isBrandCanNotBeAlter()) {
                    // Brand and directory name are joined with no space, e.g. brand "A" and name
                    // "Desk" give "ADesk".
                    mGoods_title.setText(goodsVo.getBrandName() + goodsVo.getStockDirName());
                }
            }

            if (TextUtils.isEmpty(goodsVo.getRemark())) {
                mRemark_tv.setVisibility(View.GONE);
            } else {
                mRemark_tv.setVisibility(View.VISIBLE);
                // The remark is HTML-escaped so its own characters show as plain text; only the
                // label is colored markup.
                mRemark_tv.setText(Html.fromHtml("<font color=\"#FD4F3E\">备注：</font>" + TextUtils.htmlEncode(goodsVo.getRemark())));
            }
            // Numbered from one: position 0 shows "商品1".
            mGoods_num.setText("商品" + (position + 1));
            mGoodsNum.setText("数量: " + goodsVo.getGoodsNum() + "(件)");
            // A null or empty stock limit leaves the label with no amount.
            if (!TextUtils.isEmpty(goodsVo.getStockLimit())) {
                budget.setText("采购预算: ￥" + LecoUtil.formatStrPrice(goodsVo.getStockLimit()));
            } else {
                budget.setText("采购预算:");
            }
            // The button text is read at tap time, so it reflects the label set further down in
            // this bind.
            quote_btn.setOnClickListener(view -> {
                if(mItemClickListener != null) {
                    mItemClickListener.onItemQuoteClick(view, position, quote_btn.getText().toString());
                }
            });

            // A missing price hides both price views and offers a new quote; an existing price
            // shows them and offers a change.
            if (TextUtils.isEmpty(goodsVo.getPrice())) {
                price_item.setVisibility(View.GONE);
                px_item.setVisibility(View.GONE);

                quote_btn.setText("报价");
            } else {
                price_item.setVisibility(View.VISIBLE);
                px_item.setVisibility(View.VISIBLE);

                quote_btn.setText("修改");
            }
            // Written only when a price exists; otherwise price_item and px_item were hidden
            // above.
            if (!TextUtils.isEmpty(goodsVo.getPrice())) {
                mPrice.setText("￥" + LecoUtil.formatStrPrice(goodsVo.getPrice()));
            }
        }
    }

    public  interface ItemClickListener {

        void onItemClick(View itemView, int pos);

        void onItemQuoteClick(View itemView, int pos, String text);
    }
}
