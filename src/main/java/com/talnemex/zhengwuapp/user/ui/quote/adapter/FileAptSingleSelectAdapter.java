/*
 * Lists attachment records held as maps for choosing a single one. Each row shows the map's fName,
 * a checkbox image that is sel1 only for the row whose position equals the adapter's
 * mCurrentSelect, and a Glide thumbnail when fPathURL ends in an image extension. A checkbox tap
 * forwards onItemClick with the row position to the listener. mCurrentSelect is not updated in
 * this code, so the listener's owner decides what becomes selected.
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
import com.talnemex.zhengwuapp.user.base.adapter.BaseSingleSelectAdapter;
import com.talnemex.zhengwuapp.user.common.UrlConstant;
import com.talnemex.zhengwuapp.user.common.util.MLog;

import java.util.Map;

public class FileAptSingleSelectAdapter extends BaseSingleSelectAdapter<Map<String, Object>> {

    private ItemClickListener mItemClickListener;

    public FileAptSingleSelectAdapter(Context context) {
        super(context);
    }

    public interface ItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with parent but not attached, so its layout params come from
        // apt_select_layout.
        return new SingleSelectViewHolder(mLayoutInflater.inflate(R.layout.apt_select_layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SingleSelectViewHolder) {
            ((SingleSelectViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }

    /**
     * As an inner class, it reads mCurrentSelect, mContext and mItemClickListener from the
     * enclosing adapter.
     */
    class SingleSelectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.checked)
        ImageView mCheckBox;

        @BindView(R.id.file_name)
        TextView mFileName;

        @BindView(R.id.file_img)
        ImageView mFileImg;

        FileAptSingleSelectAdapter mAdapter;

        SingleSelectViewHolder(View view, FileAptSingleSelectAdapter adapter) {
            super(view);
            ButterKnife.bind(this, view);
            this.mAdapter = adapter;
        }

        public void bindViewData(Map<String, Object> map, final int position) {
            // A map without a non-null fName makes toString() throw NullPointerException.
            mFileName.setText(map.get("fName").toString());
            // The image is decided only at bind time, so after mCurrentSelect changes, both the
            // old and the new row must be rebound to refresh their checkboxes.
            if (mCurrentSelect == position) {
                mCheckBox.setImageResource(R.mipmap.sel1);
            } else {
                mCheckBox.setImageResource(R.mipmap.sel2);
            }
            mCheckBox.setOnClickListener(v -> {
                if (FileAptSingleSelectAdapter.this.mItemClickListener != null) {
                    FileAptSingleSelectAdapter.this.mItemClickListener.onItemClick(v, position);
                }
            });

            // Glide.clear cancels any load still pending for this recycled view, so an earlier
            // row's image cannot arrive after the default image is set.
            Glide.clear(mFileImg);
            mFileImg.setImageResource(R.mipmap.photo_df);
            if (map.get("fPathURL") != null) {
                String fileUrl = map.get("fPathURL").toString();
                MLog.e("ddd  资质文件 == " + fileUrl);
                // Case-sensitive extension check: ".PNG" gets no thumbnail, and mFileImg shows
                // the default image.
                if (fileUrl.endsWith(".jpg") || fileUrl.endsWith(".png")
                        || fileUrl.endsWith(".bmp") || fileUrl.endsWith(".gif")
                        || fileUrl.endsWith(".jpeg")) {
                    // "https" paths also pass this test. Other paths are joined to SERVER_BASE_URL
                    // as is: "f/1.jpg" loads SERVER_BASE_URL + "f/1.jpg".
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
