/*
 * Shows a static goods screen. onCreate inflates goods_layout, binds views and registers with APP,
 * then initUI colors the status bar and sets the title text in code. The back control only
 * finishes the activity.
 */
package com.talnemex.zhengwuapp.user.ui.my.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;

public class GoodsActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText("商品");
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }
}
