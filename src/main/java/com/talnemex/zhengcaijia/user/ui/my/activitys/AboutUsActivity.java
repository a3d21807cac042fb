/*
 * Shows the app name with the installed version name and offers a manual update check. onCreate
 * inflates the layout, binds the views and registers the activity with the app instance before
 * filling in the version text. The back control just finishes the activity.
 */
package com.talnemex.zhengcaijia.user.ui.my.activitys;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.util.AppVersionChecker;

public class AboutUsActivity extends BaseActivity {
    @BindView(R.id.versionName)
    TextView mVersion;
    @BindView(R.id.check_version)
    View mCheckVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);

        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        try {
            String pkName = this.getPackageName();
            // Reads this package's own version name at runtime. If the lookup throws, the error is
            // printed and the text keeps its layout value.
            String versionName = this.getPackageManager().getPackageInfo(pkName,0).versionName;
            mVersion.setText("政采家 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @OnClick({R.id.back})
    void back() {finish();}

    @OnClick(R.id.check_version)
    void checkVersion(){
        // A new checker bound to this activity is built on each tap, so no state carries over
        // between checks.
        AppVersionChecker appVersionChecker = new AppVersionChecker(this);
        appVersionChecker.getNewVersion(1);
    }
}
