/*
 * Shows a quote's requirement entries in a RecyclerView, one zzsm_item row per entry. Each row
 * prints the requirement text. When the entry asks for an attachment, the row adds a red note and
 * shows an upload button until an attachment path exists. Only the upload button reports clicks,
 * through the optional ItemClickListener with the row's position; the row itself has no click
 * handler.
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

public class ZZsmAdapter extends BaseRecyclerAdapter<TQuoteGoodsVo.QuoteRequire> {

    /**
     * Null until set; upload clicks are dropped in the meantime.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener clickListener){
        mItemClickListener = clickListener;
    }

    public ZZsmAdapter(Context mContext) {
        super(mContext);
    }

    public void setUp(boolean flag){

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof MyViewHolder)
            ((MyViewHolder)holder).bindViewData(getItemData(position),position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext,R.layout.zzsm_item,null);
        return new MyViewHolder(itemView);
    }

    public interface ItemClickListener{
        void onItemClick(View v, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_tv)
        TextView mFileName;
        @BindView(R.id.up_zizhi)
        RoundTextView mUp;
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bindViewData(final TQuoteGoodsVo.QuoteRequire quoteRequire, final int position) {
            // There are three outcomes. Required with no path gives the note and the button.
            // Required with a path gives the note only. Not required gives plain text with no
            // button.
            if(quoteRequire.isReqUploadAttach()){
                // The red note is appended straight after the request text, with no separator.
                mFileName.setText(Html.fromHtml(quoteRequire.getQuoteRequest()+"<font color=\"#FD4F3E\">要求上传资质文件</font>"));
                if(TextUtils.isEmpty(quoteRequire.getAttachPath())){
                    mUp.setVisibility(View.VISIBLE);
                }else {
                    mUp.setVisibility(View.GONE);
                }
            }else{
                mFileName.setText(quoteRequire.getQuoteRequest());
                mUp.setVisibility(View.GONE);
            }

            // The listener is attached on every bind, even when the button is hidden, and the
            // listener field is read only when the button is tapped.
            mUp.setOnClickListener((v) ->{
                if(mItemClickListener != null){
                    mItemClickListener.onItemClick(v,position);
                }
            });
        }
    }
 }
