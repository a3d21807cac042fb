/*
 * Lists TBrandBid brands as single text rows and colours the row whose position equals the
 * adapter's mCurrentSelect. onCreateViewHolder passes the adapter itself to each holder, so
 * bindViewData can read that selection. onBindViewHolder fills the row and then installs a click
 * listener that reports the position to an optional ItemClickListener.
 */
package com.talnemex.zhengwuapp.user.ui.quote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengwuapp.user.model.TBrandBid;

public class TBrandSingleSelectAdapter extends BaseSingleSelectAdapter<TBrandBid> {
  private ItemClickListener mItemClickListener;

  public void setItemClickListener( ItemClickListener itemClickListener ) {
    mItemClickListener = itemClickListener;
  }

  public interface ItemClickListener {
    void onItemClick( View view, int position );
  }

  public TBrandSingleSelectAdapter( Context context ) {
    super( context );
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
    // Inflating against parent without attaching lets the row's layout params be resolved for the
    // RecyclerView while leaving the actual attaching to it.
    return new SingleSelectViewHolder( mLayoutInflater.inflate( R.layout.text_item_nor, parent, false ),
            this );
  }

  @Override
  public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position ) {
    if (holder instanceof SingleSelectViewHolder) {
      ((SingleSelectViewHolder) holder).bindViewData( getItemData( position ), position );
    }

    // The position is captured on each bind, so a recycled row reports the position from its
    // latest bind.
    holder.itemView.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View view ) {
        if (mItemClickListener != null) {
          mItemClickListener.onItemClick( view, position );
        }
      }
    } );
  }

  class SingleSelectViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.text_tv)
    RoundTextView  mText;
    TBrandSingleSelectAdapter mAdapter;

    SingleSelectViewHolder( View itemView, TBrandSingleSelectAdapter adapter ) {
      super( itemView );
      ButterKnife.bind( this, itemView );
      mAdapter = adapter;
    }

    @SuppressWarnings("ResourceAsColor")
    public void bindViewData( TBrandBid options, int position ) {
      mText.setText( options.getBrandName() );
      mText.getDelegate();
      // Both colours are set on every bind, because a recycled holder would otherwise keep the
      // selected colour from an earlier row.
      if (mAdapter.mCurrentSelect == position) {
        mText.setTextColor(mContext.getResources().getColor(R.color.theme_bg) );
      } else {
        mText.setTextColor(mContext.getResources().getColor(R.color.color_6) );
      }
    }
  }
}
