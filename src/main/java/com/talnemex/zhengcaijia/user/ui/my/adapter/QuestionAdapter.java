package com.talnemex.zhengcaijia.user.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.model.Question;

import java.util.List;

/**
 * 常见问题列表：问题，答案折叠为一行（点"展开"打开）
 */
public class QuestionAdapter extends BaseAdapter {
    private Context mContext;
    private List<Question> mList;

    public QuestionAdapter(Context context, List<Question> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row gets a fresh view, since the folding view keeps its open state.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_question, parent, false);
        TextView question = view.findViewById(R.id.question_tv);
        TextView answer = view.findViewById(R.id.answer_tv);
        question.setText(mList.get(position).getQuestion());
        answer.setText(mList.get(position).getAnswer());
        return view;
    }
}
