/*
 * Lists attachment records held as maps and lets the user pick several of them. Each row shows the
 * map's fName, a checkbox image that follows the adapter's isSelected(position), and a Glide
 * thumbnail taken from fPathURL when that path ends in an image extension. A checkbox tap only
 * forwards onItemSelect with the row position to the listener, and the selection state is not
 * changed in this code. A row shows a new state only after it is bound again.
 */
package com.talnemex.zhengwuapp.user.ui.quote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseMultiSelectAdapter;
import com.talnemex.zhengwuapp.user.common.UrlConstant;
import com.talnemex.zhengwuapp.user.common.util.MLog;

import java.util.Map;

public class FileAptMultiSelectAdapter extends BaseMultiSelectAdapter<Map<String, Object>> {

    private ItemClickListener mItemClickListener;

    public FileAptMultiSelectAdapter(Context context) {
        super(context);
    }

    public interface ItemClickListener {
        void onItemClick(View itemView, int position);

        void onItemSelect(View itemView, int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the row's layout params from
        // apt_select_layout but leaves adding the row to RecyclerView.
        return new MultiSelectViewHolder(mLayoutInflater.inflate(R.layout.apt_select_layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MultiSelectViewHolder) {
            ((MultiSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }

    /**
     * As a non-static inner class, it reads the outer adapter's mItemClickListener and mContext
     * directly. mAdapter is that same adapter, used for isSelected.
     */
    class MultiSelectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.checked)
        ImageView mCheckBox;

        @BindView(R.id.file_name)
        TextView mFileName;

        FileAptMultiSelectAdapter mAdapter;

        @BindView(R.id.file_img)
        ImageView mFileImg;

        MultiSelectViewHolder(View view, FileAptMultiSelectAdapter adapter) {
            super(view);
            ButterKnife.bind(this, view);
            this.mAdapter = adapter;
        }

        public void bindViewData(Map<String, Object> map, final int position) {
            // Each map must hold a non-null fName, or toString() throws NullPointerException.
            mFileName.setText(map.get("fName").toString());
            if (mAdapter.isSelected(position)) {
                mCheckBox.setImageResource(R.mipmap.sel1);
            } else {
                mCheckBox.setImageResource(R.mipmap.sel2);
            }
            // Only the checkbox image gets a click listener here, so a tap elsewhere on the row
            // reports nothing.
            mCheckBox.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemSelect(v, position);
                }
            });

            // The default image is requested first, so a recycled row does not keep the previous
            // item's thumbnail when this item has no image URL.
            Glide.with((Context) mContext).load(R.mipmap.photo_df).dontAnimate().into(mFileImg);
            if (map.get("fPathURL") != null) {
                String fileUrl = map.get("fPathURL").toString();
                MLog.e("ddd 资质文件 == " + fileUrl);
                // Thumbnails load only for these extensions, matched case-sensitively, so ".JPG"
                // is skipped. For other files mFileImg shows the default image.
                if (fileUrl.endsWith(".jpg") || fileUrl.endsWith(".png")
                        || fileUrl.endsWith(".bmp") || fileUrl.endsWith(".gif")
                        || fileUrl.endsWith(".jpeg")) {
                    // startsWith("http") also matches https. Any other path is appended to
                    // SERVER_BASE_URL with no separator added, so "upload/a.png" becomes
                    // SERVER_BASE_URL + "upload/a.png".
                    if (fileUrl.startsWith("http")) {
                        Glide.with((Context) mContext).load(fileUrl)
                                .placeholder(R.mipmap.photo_df)
                                .error(R.mipmap.photo_df).dontAnimate().into(mFileImg);
                    } else {
                        Glide.with((Context) mContext).load(UrlConstant.SERVER_BASE_URL + fileUrl)
                                .placeholder(R.mipmap.photo_df)
                                .error(R.mipmap.photo_df).dontAnimate().into(mFileImg);
                    }

                }
            }
        }
    }
}
