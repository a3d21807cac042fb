package com.talnemex.zhengcaijia.user.ui.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.model.TMessage;

import java.text.SimpleDateFormat;

/**
 * 消息列表（系统、合同、竞价、询价、费用）：未读红点、标题、时间、内容；点击交给页面处理
 */
public class SysMsgAdapter extends BaseRecyclerAdapter<TMessage> {
    private ItemClickListener itemClickListener;

    public SysMsgAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.sys_msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        });
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(getItemData(position));
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mIsRead;
        TextView mTitle;
        TextView mTime;
        TextView mContent;

        MyViewHolder(View itemView) {
            super(itemView);
            mIsRead = itemView.findViewById(R.id.is_read);
            mTitle = itemView.findViewById(R.id.title_tv);
            mTime = itemView.findViewById(R.id.time_tv);
            mContent = itemView.findViewById(R.id.content_tv);
        }

        void bindViewData(TMessage msg) {
            mIsRead.setVisibility(msg.isRead() ? View.GONE : View.VISIBLE);
            mTitle.setText(msg.getTitle());
            mTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(msg.getTimestamp()));
            mContent.setText(msg.getContent());
        }
    }
}
