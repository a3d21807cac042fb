/*
 * Shows TQuoteGoodsVo.QuoteRequire entries as rows of requirement text, each with an upload
 * button. onCreateViewHolder inflates zzsm_item into a MyViewHolder, and onBindViewHolder passes
 * the item at that position to bindViewData. Only the upload button reports clicks, through an
 * optional ItemClickListener; the row itself gets no click handler.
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

public class ZZsmAdapter extends BaseRecyclerAdapter<TQuoteGoodsVo.QuoteRequire> {

    private ItemClickListener mItemClickListener;

    public void setItemClickListener( ItemClickListener itemClickListener ) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick( View view, int position );
    }

    public ZZsmAdapter( Context context ) {
        super( context );
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position ) {

        if ( holder instanceof MyViewHolder ) {
            ((MyViewHolder) holder).bindViewData( getItemData( position ), position );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        View view = View.inflate( mContext , R.layout.zzsm_item , null );
        MyViewHolder holder = new MyViewHolder( view );
        return holder;
    }

    public void setUp( boolean b ) {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_tv)
        TextView mFileName;
        @BindView(R.id.up_zizhi)
        RoundTextView mUp;

        public MyViewHolder( View itemView ) {
            super( itemView );
            ButterKnife.bind( this, itemView );
        }

        public void bindViewData( final TQuoteGoodsVo.QuoteRequire quoteRequire , final int position ) {
            // When an upload is required, a red note is appended to the request text, and the
            // upload button is shown only while the item has no attachment path.
            if(quoteRequire.isReqUploadAttach()){
                mFileName.setText(Html.fromHtml(quoteRequire.getQuoteRequest() + "<font color=\"#FD4F3E\">要求上传资质文件</font>"));
                // A null or empty path counts as not yet uploaded.
                if(TextUtils.isEmpty(quoteRequire.getAttachPath())){
                    mUp.setVisibility( View.VISIBLE );
                }else{
                    mUp.setVisibility( View.GONE );
                }
            }else{
                // The button is hidden explicitly here because a recycled row may have shown it.
                mFileName.setText(quoteRequire.getQuoteRequest() );
                mUp.setVisibility( View.GONE );
            }

            // The listener is set even when the button is hidden; the position is fixed at this
            // bind, so a recycled row reports the position from its latest bind.
            mUp.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if (mItemClickListener != null)mItemClickListener.onItemClick( v, position );
                }
            } );
        }
    }
}
