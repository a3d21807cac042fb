/*
 * Lets fragments check for a login session and start a login when there is none.
 * getUserInfoWithLoading returns true if a session exists. Otherwise it starts a silent login from
 * stored credentials or launches LoginActivity for a result, closing the progress dialog in both
 * cases. No receiver is registered here, so onUserInfoUpdated is only declared for subclasses.
 */
package com.talnemex.zhengwuapp.user.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.ui.LoginActivity;

/**
 * 需要在用户信息更新后 处理一些操作的 Fragment 统一基类封装。
 */
public abstract class UserInfoBasedFragment extends BaseFragment {
    public static final int REQUEST_CODE_LOGIN = 2001;
    protected UserCache mUserCache;
    protected AlertDialog mProgressDlg;

    /**
     * Declared for subclasses; nothing in this class calls it.
     */
    public abstract void onUserInfoUpdated(boolean successed, int type);


    protected boolean getUserInfoWithLoading() {
        boolean bReturn = false;
        if (mProgressDlg == null) {
            initAlertDlg();
        } else {
            if (mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
            }
        }
        // Looked up on every call, so mUserCache stays null until this method first runs.
        mUserCache = UserCache.getInstance(getActivity());
        if (!mUserCache.isLogined()) {
            mProgressDlg.show();
            if (!mUserCache.login()) {
                MLog.i("getUserInfoWithLoading start LoginActivity------------");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("bbbb", "UserInfoBasedFragment");
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                // The dialog is closed as soon as LoginActivity is launched, not when the login
                // result comes back.
                mProgressDlg.dismiss();
            } else {
                mProgressDlg.dismiss();
            }
        } else {
            bReturn = true;
        }

        return bReturn;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            // Only a non-OK login result reaches the dismiss call; a successful result leaves the
            // dialog as it is.
            if (resultCode != Activity.RESULT_OK && mProgressDlg != null) {
                mProgressDlg.dismiss();
            }
        }
    }

    private void initAlertDlg() {
        mProgressDlg = new AlertDialog.Builder(getActivity()).create();
        mProgressDlg.setCanceledOnTouchOutside(false);
        mProgressDlg.setCancelable(true);
        mProgressDlg.setView(getActivity().getLayoutInflater().inflate(R.layout.progress_layout, null));
    }
}
