package com.talnemex.zhengcaijia.user.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.model.Inform;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;

import java.text.SimpleDateFormat;

/**
 * 政采通知列表：标题、发布日期；点击打开通知正文页（页面本身不设点击）
 */
public class InformAdapter extends BaseRecyclerAdapter<Inform> {

    public InformAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.inform_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Inform inform = getItemData(position);
        holder.itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(inform.getUrl())) {
                // mContext 是 Application 级的 Context，需要新任务标记
                mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("title", "通知详情")
                        .putExtra("url", inform.getUrl()));
            }
        });
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(inform);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mTime;

        MyViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title_tv);
            mTime = itemView.findViewById(R.id.time_tv);
        }

        void bindViewData(Inform inform) {
            mTitle.setText(inform.getTitle());
            mTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(inform.getPublish_time()));
        }
    }
}
