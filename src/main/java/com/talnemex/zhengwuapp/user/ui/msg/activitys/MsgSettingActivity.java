/*
 * Shows the message settings screen, which has a title, a themed status bar, a back button and one
 * entry that opens PurchaseCounselSettingActivity.
 */
package com.talnemex.zhengwuapp.user.ui.msg.activitys;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;

public class MsgSettingActivity extends AppCompatActivity {
    @BindView(R.id.title)
    TextView mTitle;

    Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_setting_layout);
        // The returned Unbinder is kept so that onDestroy can release the bound views.
        mUnbinder = ButterKnife.bind(this);

        // Registers this screen with the application-wide APP instance, as the other message
        // screens do.
        APP.getInstance().addActivity(this);

        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the screen is destroyed before onCreate reached
        // bind.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    private void initUI() {

        mTitle.setText("消息设置");

        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
    }


    @OnClick(R.id.go_back)
    void back() {
        finish();
    }

    /*
    *  采购咨询设置
    */
    @OnClick(R.id.topurchase_counsel_setting)
    void topurchase_counsel_setting(){
        // Starts the purchase consultation settings screen without passing any extras.
        Intent intent = new Intent(getBaseContext(),PurchaseCounselSettingActivity.class);
        startActivity(intent);
    }


}
