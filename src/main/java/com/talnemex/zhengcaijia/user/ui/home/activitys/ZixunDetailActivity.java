/*
 * Renders one TZixun passed as a Serializable extra, with no network call: when the extra is
 * present the question and ask date are shown, and the reply text and date appear only when
 * replyState is 1. Timestamps become yyyy-MM-dd strings through getStrTime.
 */
package com.talnemex.zhengcaijia.user.ui.home.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.model.TZixun;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 政策咨询详情：显示列表传来的咨询（extra "data"），问题、提问日期、回复状态、回复及回复日期
 */
public class ZixunDetailActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.ask_time_tv)
    TextView mAskTime;
    @BindView(R.id.content_tv)
    TextView mContent;
    @BindView(R.id.state_tv)
    TextView mState;
    @BindView(R.id.reply_tv)
    TextView mReply;
    @BindView(R.id.reply_time_tv)
    TextView mReplyTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zixun_detail_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("咨询详情");
        TZixun zixun = (TZixun) getIntent().getSerializableExtra("data");
        // Without the extra the screen keeps the layout's default texts.
        if (zixun != null) {
            showZixun(zixun);
        }
    }

    private void showZixun(TZixun zixun) {
        mTitleTv.setText(zixun.getConsultTitle());
        mAskTime.setText("提问时间：" + getStrTime(zixun.getCreateTime()));
        mContent.setText(zixun.getConsultContent());
        // Only replyState 1 shows the reply; any other value hides the reply and reply-time views,
        // so no empty answer or date is displayed.
        if (zixun.getReplyState() == 1) {
            mState.setText("已回复");
            mState.setTextColor(getResources().getColor(R.color.counsel_replied));
            mReply.setText(zixun.getReplyContent());
            mReplyTime.setText("回复时间：" + getStrTime(zixun.getReplyTime()));
        } else {
            mState.setText("未回复");
            mState.setTextColor(getResources().getColor(R.color.theme_bg));
            mReply.setVisibility(View.GONE);
            mReplyTime.setVisibility(View.GONE);
        }
    }

    // 毫秒时间戳转为 yyyy-MM-dd
    private String getStrTime(long time) {
        // Formats in the device's default time zone, so the same timestamp can show a different
        // date in another zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }
}
