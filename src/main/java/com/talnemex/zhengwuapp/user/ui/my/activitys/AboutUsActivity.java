/*
 * Shows an about screen with the installed version name and lets the user start a version check.
 * onCreate inflates the layout, binds views, registers the activity with APP and then calls
 * initUI. initUI colors the status bar and fills the version label. The back and check-version
 * clicks are bound by ButterKnife.
 */
package com.talnemex.zhengwuapp.user.ui.my.activitys;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.common.util.AppVersionChecker;

public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.check_version)
    View mCheckVersion;

    @BindView(R.id.versionName)
    TextView mVersion;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);

        try {
            // Reads versionName for this app's own package. If the lookup throws, the label keeps
            // its layout text and only a stack trace is printed.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mVersion.setText("行采家 "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.check_version)
    void checkVersion() {
        new AppVersionChecker(this).getNewVersion(1);
    }
}
