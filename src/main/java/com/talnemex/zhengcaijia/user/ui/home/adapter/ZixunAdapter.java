/*
 * Shows consultation items in a RecyclerView, one item_zixun row per item, with a title and either
 * one date or a question-and-reply date pair. onCreateViewHolder inflates a row and wraps it in
 * MyViewHolder, whose constructor binds its views through ButterKnife. onBindViewHolder gives the
 * row a click handler that passes its position to the optional listener, then fills the row from
 * the item at that position. Times arrive as millisecond timestamps and are shown as
 * year-month-day text.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.model.TZixun;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZixunAdapter extends BaseRecyclerAdapter<TZixun> {

    public ZixunAdapter(Context context) {
        super(context);
    }

    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The lambda keeps the position from bind time and reads mItemClickListener only when
        // tapped, so a listener set after binding still gets clicks. With no listener set, a tap
        // does nothing.
        holder.itemView.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, position);
            }
        });
        if (holder instanceof MyViewHolder)
            ((MyViewHolder) holder).bindViewData(getItemData(position),position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_zixun, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.tv_question_time)
        TextView tvQuestionTime;
        @BindView(R.id.tv_answer_time)
        TextView tvAnswerTime;
        @BindView(R.id.ll_reply_yes)
        LinearLayout llReplyYes;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.ll_reply_no)
        LinearLayout llReplyNo;


        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

        // 毫秒时间戳转为 yyyy-MM-dd
        public String getStrTime(String cc_time) {
            String re_StrTime = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Long.valueOf throws NumberFormatException on non-numeric text. Callers build the
            // string by appending a number to "", so it is always digits. The formatter uses the
            // device's default time zone, so a timestamp near midnight can show different days on
            // different devices.
            long lcc_time = Long.valueOf(cc_time);
            re_StrTime = sdf.format(new Date(lcc_time));
            return re_StrTime;
        }

        public void bindViewData(TZixun item, int position) {
            titleTv.setText(item.getConsultTitle());
            // State 0 shows only the unanswered block with the creation date, and state 1 shows
            // only the answered block with both dates. Any other value changes neither visibility
            // nor text, so a recycled row keeps what its previous item set.
            if (item.getReplyState() == 0) {
                llReplyYes.setVisibility(View.GONE);
                llReplyNo.setVisibility(View.VISIBLE);
                tvTime.setText("日期："+ getStrTime(""+item.getCreateTime()));
            } else if (item.getReplyState() == 1) {
                llReplyYes.setVisibility(View.VISIBLE);
                llReplyNo.setVisibility(View.GONE);
                tvQuestionTime.setText("提问时间："+ getStrTime(""+item.getCreateTime()));
                tvAnswerTime.setText("回复时间："+ getStrTime(""+item.getReplyTime()));
            }
        }
    }
}
