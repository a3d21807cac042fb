/*
 * Fragment version of the user-info base activity. getUserInfoWithLoading gets the UserCache from
 * the host activity, returns true when the user is already logged in, and otherwise tries login or
 * starts LoginActivity for a result. It does not register for the update broadcast, and a failed
 * login result only closes the dialog instead of finishing anything.
 */
package com.talnemex.zhengcaijia.user.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;

public abstract class UserInfoBasedFragment extends BaseFragment {
    public static final int REQUEST_CODE_LOGIN = 2001;
    protected UserCache mUserCache;
    protected AlertDialog mProgressDlg;


    protected boolean getUserInfoWithLoading() {
        if (mProgressDlg == null) {
            initAlertDlg();
        } else if(mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
        }
        // Fetched on each call rather than at creation, so the fragment must be attached to an
        // activity when this runs.
        mUserCache = UserCache.getInstance(getActivity());
        if (!mUserCache.isLogined()) {
            mProgressDlg.show();
            if (!mUserCache.login()) {
                MLog.i("getUserInfoWithLoading start LoginActivity------------");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("bbbb", "UserInfoBasedFragment");
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                // Unlike the activity version, the dialog closes right after login starts, so
                // onActivityResult usually finds it already hidden.
                mProgressDlg.dismiss();
            } else {
                mProgressDlg.dismiss();
            }
            return false;
        }
        return true;
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            // Only results other than RESULT_OK close the dialog; a successful login relies on the
            // earlier dismiss.
            if (resultCode != Activity.RESULT_OK && mProgressDlg != null) {
                mProgressDlg.dismiss();
            }
        }
    }

    //用户信息更新后的回调
    public abstract void onUserInfoUpdated(boolean success, int updatedType);

    private void initAlertDlg() {
        mProgressDlg = new AlertDialog.Builder(getActivity()).create();
        mProgressDlg.setCanceledOnTouchOutside(false);
        mProgressDlg.setCancelable(true);
        mProgressDlg.setView(getActivity().getLayoutInflater().inflate(R.layout.progress_layout, null));
    }
}
