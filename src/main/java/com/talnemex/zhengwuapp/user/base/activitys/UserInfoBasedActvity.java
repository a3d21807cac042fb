/*
 * Gives activities a way to learn of login results and to start a login when no session exists.
 * onCreate registers a receiver for the user-info broadcast sent by UserCache, and onDestroy
 * unregisters it. getUserInfoWithLoading shows a progress dialog, then either starts a silent
 * login from stored credentials or opens LoginActivity for a result. The receiver forwards each
 * broadcast to onUserInfoUpdated. A login screen that returns without success finishes the
 * activity unless a subclass clears mFinishAfterLoginFailed.
 */
package com.talnemex.zhengwuapp.user.base.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.ui.LoginActivity;

/**
 * 需要在用户信息更新后 处理一些操作的 Activity 统一基类封装。
 */
public abstract class UserInfoBasedActvity extends BaseActivity {
    public static final int REQUEST_CODE_LOGIN = 2001;
    protected UserCache mUserCache;
    /**
     * When true, a login screen that returns without RESULT_OK finishes this activity; a subclass
     * may set it false to stay open.
     */
    protected boolean mFinishAfterLoginFailed = true;
    private AlertDialog mProgressDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Catches the updates UserCache broadcasts after a profile fetch and on logout.
        IntentFilter intentFilter = new IntentFilter(UserCache.USER_INFO_UPDATED_BROADCAST_ACTION);
        registerReceiver(mUserInfoUpatedReceiver, intentFilter);
        mUserCache = UserCache.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(mUserInfoUpatedReceiver);
        super.onDestroy();
    }

    /**
     * Called on each user-info broadcast with the success flag and one of UserCache's
     * UPDATED_TYOPE codes.
     */
    public abstract void onUserInfoUpdated(boolean successed, int type);

    BroadcastReceiver mUserInfoUpatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean successed = intent.getBooleanExtra(UserCache.UPDATE_SUCCESS, false);
            // A broadcast without a type extra is treated as a login update.
            int type = intent.getIntExtra(UserCache.UPDATED_TYOPE, UserCache.UPDATED_TYOPE_LOGIN);
            onUserInfoUpdated(successed, type);
            // The dialog is still null if getUserInfoWithLoading has never run.
            if (mProgressDlg != null) {
                mProgressDlg.dismiss();
            }
        }
    };

    /**
     * Returns true only when a session already exists. False means a login is under way, either
     * silently or through LoginActivity, and its outcome arrives later through onUserInfoUpdated
     * or onActivityResult.
     */
    protected boolean getUserInfoWithLoading() {
        boolean bReturn = false;
        if (mProgressDlg == null) {
            initAlertDlg();
        } else {
            if (mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
            }
        }
        if (!mUserCache.isLogined()) {
            mProgressDlg.show();
            // login() returns false when no stored phone or password exists; the dialog then stays
            // up until onActivityResult closes it.
            if (!mUserCache.login()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            } else {
                // The silent login runs asynchronously, so the dialog is closed here at once
                // rather than when its result arrives.
                mProgressDlg.dismiss();
            }
        } else {
            bReturn = true;
        }

        return bReturn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (mProgressDlg != null && mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
            }
            if (resultCode != RESULT_OK && mFinishAfterLoginFailed) {
                finish();
            }
        }
    }

    private void initAlertDlg() {
        mProgressDlg = new AlertDialog.Builder(this).create();
        mProgressDlg.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog, but a touch outside it cannot.
        mProgressDlg.setCancelable(true);
        mProgressDlg.setView(getLayoutInflater().inflate(R.layout.progress_layout, null));
    }
}
