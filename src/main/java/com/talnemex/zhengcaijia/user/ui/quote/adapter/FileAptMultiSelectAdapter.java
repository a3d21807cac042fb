/*
 * Lists file records held as maps; each row shows its fName text, a selection icon and a
 * thumbnail. Selection state lives in the inherited multi-select base and is only read here,
 * through isSelected. A tap on the icon reports onItemSelect, so any change of selection happens
 * outside this class before the row is bound again. Thumbnails come from fPathURL, and only image
 * URLs are loaded with Glide: a URL is used as is when it starts with http, and otherwise it is
 * appended to UrlConstant.SERVER_BASE_URL.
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
import com.talnemex.zhengcaijia.user.base.adapter.BaseMultiSelectAdapter;
import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.common.util.MLog;

import java.util.Map;

public class FileAptMultiSelectAdapter extends BaseMultiSelectAdapter<Map<String, Object>> {
    public FileAptMultiSelectAdapter(Context context) {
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
        void onItemSelect(View view, int position);
        void onItemClick(View view, int position);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets the RecyclerView's layout
        // params; the holder receives this adapter so it can query selection.
        return new MultiSelectViewHolder(mLayoutInflater.inflate(R.layout.apt_select_layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MultiSelectViewHolder) {
            ((MultiSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }

    class MultiSelectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.checked)
        ImageView mCheckBox;
        @BindView(R.id.file_name)
        TextView mFileName;
        @BindView(R.id.file_img)
        ImageView mFileImg;
    
        /**
         * Back reference used to ask isSelected about the bound position.
         */
        FileAptMultiSelectAdapter mAdapter;

        MultiSelectViewHolder(View itemView, FileAptMultiSelectAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAdapter = adapter;
        }
    
        public void bindViewData(Map<String, Object> file, int position) {
            // Each map must hold a non-null fName value, or toString throws NullPointerException.
            mFileName.setText(file.get("fName").toString());

            // Both branches set an icon, sel1 when selected and sel2 otherwise, so a recycled
            // holder never keeps the previous row's icon.
            if (mAdapter.isSelected(position)) {
                mCheckBox.setImageResource(R.mipmap.sel1);
            } else {
                mCheckBox.setImageResource(R.mipmap.sel2);
            }

            // The lambda captures this bind's position; the next bind replaces it.
            mCheckBox.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemSelect(v, position);
                }
            });

            // Cancels any Glide load still pending from an earlier bind of this recycled holder,
            // so that load cannot replace the default image set next.
            Glide.clear(mFileImg);
            mFileImg.setImageResource(R.mipmap.photo_df);

            // A missing key and a null value both return null here and skip the thumbnail.
            if (file.get("fPathURL") != null) {
                String url = file.get("fPathURL").toString();
    
                MLog.e("ddd 资质文件 == " + url);
    
                // The match is case-sensitive, so "a.JPG" gets no thumbnail. For non-image or
                // missing URLs, mFileImg shows photo_df.
                if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".bmp")
                        || url.endsWith(".gif") || url.endsWith(".jpeg")) {
                    // Example: for "img/a.png" the http test fails, so Glide loads
                    // UrlConstant.SERVER_BASE_URL + "img/a.png"; a URL beginning with http is
                    // loaded unchanged.
                    if (url.startsWith("http")) {
                        // placeholder and error keep photo_df visible while the image loads and if
                        // it fails; dontAnimate shows the result without a fade.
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
