package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.model.Question;

/**
 * Adapter for the FAQ rows: the question, then its answer folded to one line (tap "展开" to open).
 */
public class QuesAdapter extends BaseRecyclerAdapter<Question> {

    public QuesAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder)
            ((MyViewHolder) holder).bindViewData(getItemData(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_question, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.question_tv)
        TextView questionTv;
        @BindView(R.id.answer_tv)
        TextView answerTv;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindViewData(Question item) {
            questionTv.setText(item.getQuestion());
            answerTv.setText(item.getAnswer());
        }
    }
}
