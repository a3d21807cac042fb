/*
 * Shows a list of TQuoteGoodsVo.GoodsList items as quote rows and forwards taps to one registered
 * listener. onCreateViewHolder inflates quote_item into a MyViewHolder, whose constructor binds
 * its view fields. onBindViewHolder then wires the row click and passes the item at that position
 * to bindViewData, which sets the texts and visibilities. Row taps go to onItemClick, and taps on
 * the quote button go to onItemQuoteClick along with the button's current label; with no listener
 * set, both are ignored.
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

public class QuoteGoodsAdapter extends BaseRecyclerAdapter<TQuoteGoodsVo.GoodsList> {
    /**
     * Optional and may stay null; it is read at click time, so setting it later also affects rows
     * that are already bound.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener( ItemClickListener itemClickListener ) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick( View view, int position );

        /**
         * status receives the quote button's text at the moment of the click: "报价" for an item
         * with no price and "修改" once a price is present.
         */
        void onItemQuoteClick( View view, int position , String status);
    }


    public QuoteGoodsAdapter( Context context ) { super( context ); }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position ) {
        // The listener is replaced on every bind, so a recycled row reports the position from its
        // most recent bind.
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick( view , position );
                }
            }
        } );

        // Any holder other than a MyViewHolder gets only the click listener and no data.
        if ( holder instanceof MyViewHolder ) {
            ((MyViewHolder) holder).bindViewData( getItemData( position ), position );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        View view = View.inflate( mContext , R.layout.quote_item , null );
        MyViewHolder holder = new MyViewHolder( view );
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.goods_num)
        RoundTextView mGoods_num;
        @BindView(R.id.goods_title)
        TextView      mGoods_title;
        @BindView(R.id.budget)
        TextView      budget;
        @BindView(R.id.brand)
        TextView brand;
        @BindView(R.id.xinghao)
        TextView      xinghao;
        @BindView(R.id.remark_tv)
        TextView mRemark_tv;
        @BindView(R.id.config_req)
        TextView     mConfig_req;
        @BindView(R.id.goodsNum)
        TextView     mGoodsNum;
        @BindView(R.id.price_item)
        View price_item;
        @BindView(R.id.price)
        TextView mPrice;
        @BindView(R.id.px_item)
        View px_item;
        @BindView(R.id.quote_btn)
        RoundTextView quote_btn;

        public MyViewHolder( View itemView ) {
            super( itemView );
            ButterKnife.bind( this, itemView );
        }

        /**
         * Every branch sets or clears each text and visibility it touches, because a recycled
         * holder still carries the values of the previous item.
         */
        public void bindViewData( final TQuoteGoodsVo.GoodsList goodsVo,final int position ) {
            mGoods_title.setText(goodsVo.getStockDirName());
            // A null goods type falls to the else branch; types 1 and 3 show the goods name in
            // place of the configuration and hide the brand and model lines.
            if(goodsVo.getGoodsType()!= null && (goodsVo.getGoodsType() == 1 || goodsVo.getGoodsType() == 3)){
                mConfig_req.setText("商品名称: " + goodsVo.getGoodsName());
                brand.setVisibility(View.GONE);
                xinghao.setVisibility(View.GONE);
            }else{
                brand.setVisibility(View.VISIBLE);
                xinghao.setVisibility(View.VISIBLE);
                mConfig_req.setText("配置要求: " + goodsVo.getConfigRemak());
                // An empty or null value blanks the line rather than leaving an earlier item's
                // text in place.
                if(!TextUtils.isEmpty(goodsVo.getGoodsName())){
                    xinghao.setText("型号: " + goodsVo.getGoodsName());
                }else{
                    xinghao.setText("");
                }
                if(!TextUtils.isEmpty(goodsVo.getBrandName())){
                    brand.setText("品牌: " + goodsVo.getBrandName());
                }else{
                    brand.setText("");
                }
                // Replaces the title set at the top with the brand in front of it, e.g. brand "A"
                // and stock directory "B" give "AB".
                if(goodsVo.isBrandCanNotBeAlter()){
                    mGoods_title.setText(goodsVo.getBrandName() + goodsVo.getStockDirName());
                }
            }

            if (TextUtils.isEmpty(goodsVo.getRemark())) {
                mRemark_tv.setVisibility(View.GONE);
            }else{
                mRemark_tv.setVisibility(View.VISIBLE);
                // Only the label is HTML; the remark is escaped first, so a remark such as "a<b"
                // is shown literally instead of being parsed as markup.
                mRemark_tv.setText(Html.fromHtml("<font color=\"#FD4F3E\">备注："+"</font>"+TextUtils.htmlEncode(goodsVo.getRemark())));
            }
            // Positions start at 0, so the first row reads "商品1".
            mGoods_num.setText("商品" + (position+1));
            mGoodsNum.setText("数量: " + goodsVo.getGoodsNum()+"(件)");
            if(!TextUtils.isEmpty(goodsVo.getStockLimit())){
                budget.setText("采购预算: ￥" + LecoUtil.formatStrPrice(goodsVo.getStockLimit()));
            }else{
                budget.setText("采购预算:");
            }

            // The button text is read when clicked, not captured here, so the label chosen just
            // below decides the status that is passed on.
            quote_btn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if(mItemClickListener!=null)
                        mItemClickListener.onItemQuoteClick( v, position,quote_btn.getText().toString() );
                }
            } );
            // With no price, the price rows are hidden and the button offers a new quote; with a
            // price, they are shown and the button offers an edit.
            if(TextUtils.isEmpty(goodsVo.getPrice())){
                price_item.setVisibility( View.GONE );
                px_item.setVisibility( View.GONE);
                quote_btn.setText("报价");
            }else{
                price_item.setVisibility( View.VISIBLE );
                px_item.setVisibility( View.VISIBLE);
                quote_btn.setText("修改");
            }

            // mPrice is written only when a price exists; otherwise it keeps whatever text it had
            // before.
            if(!TextUtils.isEmpty(goodsVo.getPrice())){
                mPrice.setText( "￥"+ LecoUtil.formatStrPrice(goodsVo.getPrice()));
            }
        }
    }

}
