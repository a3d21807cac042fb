/*
 * Lists file records held as maps, with a single-choice icon and a thumbnail per row. The chosen
 * position is the inherited mCurrentSelect, which is read here only to pick the icon. A tap on the
 * icon reports onItemClick with the row's position, so changing the choice and refreshing the rows
 * are left to the caller. Each row shows its fName text. When fPathURL names an image, the row
 * also gets a Glide-loaded picture: the URL is used as is if it starts with http, and otherwise it
 * is appended to UrlConstant.SERVER_BASE_URL.
 */
package com.talnemex.zhengcaijia.user.ui.quote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.common.util.MLog;

import java.util.Map;

public class FileAptSingleSelectAdapter extends BaseSingleSelectAdapter<Map<String, Object>> {
    public FileAptSingleSelectAdapter(Context context) {
        super(context);
    }
    /**
     * Null until setItemClickListener runs; the icon handler checks it on each tap.
     */
    private ItemClickListener mItemClickListener;
    
    public void setItemClickListener(ItemClickListener l) {
        mItemClickListener = l;
    }
    
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row receives the RecyclerView's layout
        // params.
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.apt_select_layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SingleSelectViewHolder) {
            ((SingleSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }

    class SingleSelectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.checked)
        ImageView mCheckBox;
        @BindView(R.id.file_name)
        TextView mFileName;
        @BindView(R.id.file_img)
        ImageView mFileImg;
    
        FileAptSingleSelectAdapter mAdapter;

        SingleSelectViewHolder(View itemView, FileAptSingleSelectAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAdapter = adapter;
        }
    
        public void bindViewData(Map<String, Object> file, int position) {
            // Each map must hold a non-null fName value, or toString throws NullPointerException.
            mFileName.setText(file.get("fName").toString());

            // Only the row whose position equals mCurrentSelect gets sel1. If mCurrentSelect
            // matches no position, for example a value below zero, every row shows sel2.
            if (mCurrentSelect == position) {
                mCheckBox.setImageResource(R.mipmap.sel1);
            } else {
                mCheckBox.setImageResource(R.mipmap.sel2);
            }

            // The lambda captures this bind's position, so after a rebind the icon reports the new
            // position.
            mCheckBox.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }
            });

            // Rows without an image file show photo_df. The image load below replaces it.
            Glide.with(mContext)
                    .load(R.mipmap.photo_df)
                    .dontAnimate()
                    .into(mFileImg);

            // A missing key and a null value both return null here and leave photo_df in place.
            if (file.get("fPathURL") != null) {
                String url = file.get("fPathURL").toString();
    
                MLog.e("ddd  资质文件 == " + url);
    
                // Only lower-case image extensions load. For other files, mFileImg keeps photo_df
                // in this bind.
                if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".bmp")
                        || url.endsWith(".gif") || url.endsWith(".jpeg")) {
                    // Example: "docs/b.jpg" does not start with http, so Glide loads
                    // UrlConstant.SERVER_BASE_URL + "docs/b.jpg"; a URL beginning with http is
                    // loaded unchanged.
                    if (url.startsWith("http")) {
                        // placeholder and error keep photo_df visible while loading and on
                        // failure; dontAnimate shows the result without a fade.
                        Glide.with(mContext)
                                .load(url)
                                .placeholder(R.mipmap.photo_df)
                                .error(R.mipmap.photo_df)
                                .dontAnimate()
                                .into(mFileImg);
                    } else {
                        Glide.with(mContext)
                                .load(UrlConstant.SERVER_BASE_URL + url)
                                .placeholder(R.mipmap.photo_df)
                                .error(R.mipmap.photo_df)
                                .dontAnimate()
                                .into(mFileImg);
                    }
                }
            }
        }
    }
}
