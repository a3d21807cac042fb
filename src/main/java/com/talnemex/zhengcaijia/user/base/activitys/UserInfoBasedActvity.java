/*
 * Base activity for screens that need a logged-in user. It listens for the user-info update
 * broadcast for its whole lifetime and passes each one to the subclass's onUserInfoUpdated.
 * getUserInfoWithLoading returns true when the user is already logged in. Otherwise it shows a
 * progress dialog, tries UserCache.login, and if that fails opens LoginActivity for a result;
 * onActivityResult then closes the dialog and may finish the screen.
 */
package com.talnemex.zhengcaijia.user.base.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;

public abstract class UserInfoBasedActvity extends BaseActivity {
    public static final int REQUEST_CODE_LOGIN = 2001;
    /**
     * Subclasses set this to false to keep the screen open when the user leaves login without
     * success.
     */
    protected boolean mFinishAfterLoginFailed = true;
    protected UserCache mUserCache;
    private AlertDialog mProgressDlg;

    BroadcastReceiver mUserInfoUpatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to a failed update of the login type.
            boolean loginSuccesded = intent.getBooleanExtra(UserCache.UPDATE_SUCCESS, false);
            int updatedType = intent.getIntExtra(UserCache.UPDATED_TYOPE, UserCache.UPDATED_TYOPE_LOGIN);
            onUserInfoUpdated(loginSuccesded, updatedType);
            // Closes any dialog that getUserInfoWithLoading left showing once the update arrives.
            if (mProgressDlg != null) mProgressDlg.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter userInfoUpateFilter = new IntentFilter(UserCache.USER_INFO_UPDATED_BROADCAST_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver is active exactly between
        // these two callbacks.
        this.registerReceiver(mUserInfoUpatedReceiver, userInfoUpateFilter);
        mUserCache = UserCache.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        this.unregisterReceiver(mUserInfoUpatedReceiver);
        super.onDestroy();
    }

    protected boolean getUserInfoWithLoading() {
        // The dialog is built once and reused; one that is already showing is dismissed before the
        // login check.
        if (mProgressDlg == null) {
            initAlertDlg();
        } else if(mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
        }
        // Returns false whenever the user was not already logged in, even if login() succeeds now.
        // Example: not logged in and login() returns true, so the dialog is dismissed and false is
        // returned; the caller then waits for onUserInfoUpdated.
        if (!mUserCache.isLogined()) {
            mProgressDlg.show();
            // When login() returns false the dialog stays up over LoginActivity until
            // onActivityResult or the broadcast closes it.
            if (!mUserCache.login()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            } else {
                mProgressDlg.dismiss();
            }
            return false;
        }
        return true;
    }

    /**
     * 登录页返回时关闭加载框，登录未成功且需要时结束当前页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (mProgressDlg != null && mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
            }
            // Any result other than RESULT_OK, such as the user pressing back, finishes this
            // screen unless mFinishAfterLoginFailed is false.
            if (resultCode != Activity.RESULT_OK && mFinishAfterLoginFailed) {
                finish();
            }
        }
    }

    public abstract void onUserInfoUpdated(boolean success, int updatedType);

    private void initAlertDlg() {
        mProgressDlg = new AlertDialog.Builder(this).create();
        mProgressDlg.setCanceledOnTouchOutside(false);
        // The back key can dismiss the dialog, but a tap outside it cannot.
        mProgressDlg.setCancelable(true);
        mProgressDlg.setView(getLayoutInflater().inflate(R.layout.progress_layout, null));
    }
}
