/*
 * Presents the goods lines of a quote as quote_item rows in a RecyclerView. Each bind sets the row
 * click listener and then lets MyViewHolder render the item at that position. Unlike the bid
 * variant, goods whose type is not 1 or 3 also show brand and model lines, and the title can carry
 * the brand. The quote button's label tells whether a price already exists, and that label is
 * passed back through onItemQuoteClick. The listener is a single optional field that is checked at
 * click time.
 */
package com.talnemex.zhengcaijia.user.ui.quote.adapter;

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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.model.TQuoteGoodsVo;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

public class QuoteGoodsAdapter extends BaseRecyclerAdapter<TQuoteGoodsVo.GoodsList> {

    /**
     * Null by default; clicks are silently skipped until a listener is set.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener clickListener){
        mItemClickListener = clickListener;
    }

    public QuoteGoodsAdapter(Context mContext) {
        super(mContext);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The listener is replaced on each bind, which keeps the reported position matched to the
        // item currently shown in the row.
        holder.itemView.setOnClickListener(v -> {
            if(mItemClickListener!=null){
                mItemClickListener.onItemClick(v,position);
            }
        });
        // Only MyViewHolder receives item data; any other holder gets just the click listener.
        if(holder instanceof MyViewHolder)
            ((MyViewHolder)holder).bindViewData(getItemData(position),position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.quote_item,null);
        return new MyViewHolder(itemView);
    }

    /**
     * onItemClick covers a tap on the row. onItemQuoteClick covers the quote button and passes its
     * text, 报价 or 修改, so the receiver can tell whether a price already exists.
     */
    public interface ItemClickListener{
        void onItemClick(View v, int position);
        void onItemQuoteClick(View v,int position,String btn);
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
        @BindView(R.id.price_item)
        View price_item;
        @BindView(R.id.price)
        TextView mPrice;
        @BindView(R.id.px_item)
        View px_item;
        @BindView(R.id.quote_btn)
        RoundTextView quote_btn;
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bindViewData(final TQuoteGoodsVo.GoodsList goodsList, final int position) {
            mGoods_title.setText(goodsList.getStockDirName());
            // Type 1 or 3 shows the goods name and hides brand and model. Every other value,
            // including null, shows the configuration remark with the brand and model lines.
            if(goodsList.getGoodsType() != null && (goodsList.getGoodsType().intValue() == 1 || goodsList.getGoodsType().intValue() ==3)){
                mConfig_req.setText("商品名称: "+goodsList.getGoodsName());
                brand.setVisibility(View.GONE);
                xinghao.setVisibility(View.GONE);
            }else{
                // Visibility is set in both branches, so a recycled row that hid these lines for a
                // type-1 item shows them again.
                brand.setVisibility(View.VISIBLE);
                xinghao.setVisibility(View.VISIBLE);
                mConfig_req.setText("配置要求: "+goodsList.getConfigRemak());
                // An empty model or brand leaves the line blank while the view stays visible.
                if(!TextUtils.isEmpty(goodsList.getGoodsName())){
                    // The goods name is used as the model text here: name "X1" shows as "型号: X1".
                    xinghao.setText("型号: "+goodsList.getGoodsName());
                }else{
                    xinghao.setText("");
                }
                if(!TextUtils.isEmpty(goodsList.getBrandName())){
                    brand.setText("品牌: "+goodsList.getBrandName());
                }else{
                    brand.setText("");
                }
                if(goodsList.isBrandCanNotBeAlter()){
                    // The brand goes straight in front of the directory name: "A" plus "B" gives
                    // "AB".
                    mGoods_title.setText(goodsList.getBrandName()+goodsList.getStockDirName());
                }
            }
            if(TextUtils.isEmpty(goodsList.getRemark())){
                mRemark_tv.setVisibility(View.GONE);
            }else{
                mRemark_tv.setVisibility(View.VISIBLE);
                // htmlEncode keeps remark characters such as "&" or "<" literal; only the fixed
                // label is coloured.
                mRemark_tv.setText(Html.fromHtml("<font color=\"#FD4F3E\">备注：</font>"+TextUtils.htmlEncode(goodsList.getRemark())));
            }
            // The item number is one-based, so position 2 displays 商品3.
            mGoods_num.setText("商品"+(position+1));
            mGoodsNum.setText("数量: "+goodsList.getGoodsNum()+"(件)");
            if(!TextUtils.isEmpty(goodsList.getStockLimit())){
                // The budget is shown only when a stock limit exists; otherwise just the label is
                // shown.
                budget.setText("采购预算: ￥"+LecoUtil.formatStrPrice(goodsList.getStockLimit()));
            }else{
                budget.setText("采购预算:");
            }
            // The button text is read when it is tapped, so it always reflects the price state set
            // below.
            quote_btn.setOnClickListener(v ->{
                if(mItemClickListener!=null){
                    mItemClickListener.onItemQuoteClick(v,position,quote_btn.getText().toString());
                }
            });
            // An empty price hides both price rows and labels the button 报价 (quote). A non-empty
            // price shows them and labels it 修改 (modify).
            if(TextUtils.isEmpty(goodsList.getPrice())){
                price_item.setVisibility(View.GONE);
                px_item.setVisibility(View.GONE);
                quote_btn.setText("报价");
            }else {
                price_item.setVisibility(View.VISIBLE);
                px_item.setVisibility(View.VISIBLE);
                quote_btn.setText("修改");
            }
            if(!TextUtils.isEmpty(goodsList.getPrice())){
                // This is skipped without a price; any stale text is left in place but is inside
                // the hidden row.
                mPrice.setText("￥"+LecoUtil.formatStrPrice(goodsList.getPrice()));
            }

        }
    }
}
