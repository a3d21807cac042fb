/*
 * Fills a RecyclerView with the goods lines of a quote, one quote_item row per item in the base
 * adapter's data. onBindViewHolder attaches the row click listener and then passes the item and
 * its position to MyViewHolder. The holder fills in the title, quantity, budget, remark and price
 * area, and labels the quote button according to whether a price exists. On this screen the brand
 * and model lines are always hidden. Both kinds of click go to the single ItemClickListener, which
 * is read at click time, so the caller may set it after the list is shown.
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

public class QuoteBidGoodsAdapter extends BaseRecyclerAdapter<TQuoteGoodsVo.GoodsList> {

    /**
     * Stays null until setItemClickListener runs; until then, row and button clicks are ignored
     * rather than failing.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener clickListener){
        mItemClickListener = clickListener;
    }

    public QuoteBidGoodsAdapter(Context mContext) {
        super(mContext);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A new listener is attached on every bind, so a recycled row reports the position it was
        // last bound to.
        holder.itemView.setOnClickListener(v -> {
            if(mItemClickListener!=null){
                mItemClickListener.onItemClick(v,position);
            }
        });
        // A holder of any other type still gets the click listener but no data.
        if(holder instanceof MyViewHolder)
            ((MyViewHolder)holder).bindViewData(getItemData(position),position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.quote_item,null);
        return new MyViewHolder(itemView);
    }

    /**
     * onItemClick is for the whole row. onItemQuoteClick is for the quote button and carries the
     * button's current label, which bindViewData sets to one of two values.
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
            // Both lines are hidden on every bind, so this adapter never shows brand or model,
            // whatever the item holds.
            brand.setVisibility(View.GONE);
            xinghao.setVisibility(View.GONE);
            mGoods_title.setText(goodsList.getStockDirName());
            // Goods type 1 or 3 shows the goods name. Any other value, including null, shows the
            // configuration remark and may put the brand in front of the title.
            if(goodsList.getGoodsType() != null && (goodsList.getGoodsType().intValue() == 1 || goodsList.getGoodsType().intValue() ==3)){
                mConfig_req.setText("商品名称: "+goodsList.getGoodsName());
            }else{
                mConfig_req.setText("配置要求: "+goodsList.getConfigRemak());
                if(goodsList.isBrandCanNotBeAlter()){
                    // The brand and directory name are joined with no separator: brand "A" and
                    // directory "B" give the title "AB".
                    mGoods_title.setText(goodsList.getBrandName()+goodsList.getStockDirName());
                }
            }
            if(TextUtils.isEmpty(goodsList.getRemark())){
                mRemark_tv.setVisibility(View.GONE);
            }else{
                mRemark_tv.setVisibility(View.VISIBLE);
                // The remark is HTML-escaped before the coloured label is added, so a character
                // such as "<" in it appears as text instead of acting as markup.
                mRemark_tv.setText(Html.fromHtml("<font color=\"#FD4F3E\">备注：</font>"+TextUtils.htmlEncode(goodsList.getRemark())));
            }
            // The numbering starts at one: position 0 shows 商品1.
            mGoods_num.setText("商品"+(position+1));
            mGoodsNum.setText("数量: "+goodsList.getGoodsNum()+"(件)");
            if(!TextUtils.isEmpty(goodsList.getStockLimit())){
                budget.setText("采购预算: ￥"+ LecoUtil.formatStrPrice(goodsList.getStockLimit()));
            }else{
                budget.setText("采购预算:");
            }
            // The label is read at click time, not at bind time, so the listener gets whatever the
            // price check below last set.
            quote_btn.setOnClickListener(v ->{
                if(mItemClickListener!=null){
                    mItemClickListener.onItemQuoteClick(v,position,quote_btn.getText().toString());
                }
            });
            // Without a price, both price rows are hidden and the button reads 报价 (quote). With a
            // price, they are shown and the button reads 修改 (modify).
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
                // mPrice is written only when a price exists; otherwise any old text stays, but
                // its row was hidden just above.
                mPrice.setText("￥"+LecoUtil.formatStrPrice(goodsList.getPrice()));
            }

        }
    }
}
