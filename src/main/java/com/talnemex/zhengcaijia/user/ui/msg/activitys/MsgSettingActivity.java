/*
 * Opens the message settings screen: it sets the title and status bar colour, and offers a back
 * button and an entry that opens the purchase-counsel settings screen.
 */
package com.talnemex.zhengcaijia.user.ui.msg.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;

public class MsgSettingActivity extends AppCompatActivity {

    @BindView(R.id.title)
    TextView mTitle;
    Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.msg_setting_layout);

        mUnbinder = ButterKnife.bind(this);

        APP.getInstance().addActivity(this);


        initUI();
    }

    /**
     * Unbinds the ButterKnife views bound in onCreate; the null check covers an unbinder that was
     * never set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    private void initUI() {
        mTitle.setText("消息设置");
        StatusBarUtil.setColor(MsgSettingActivity.this, getResources().getColor(R.color.theme_bg2), 0);
    }

    @OnClick({R.id.back})
    void back() {
        finish();
    }

    /**
     * Opens the settings screen on top of this one without finishing it, so back returns here.
     */
    @OnClick({R.id.topurchase_counsel_setting})
    void topurchase_counsel_setting() {
        startActivity(new Intent(getBaseContext(), PurchaseCounselSettingActivity.class));
    }
}
