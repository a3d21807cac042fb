/*
 * Checks the server for a newer app build and, when the user agrees, downloads the APK through the
 * system DownloadManager. getNewVersion shows a progress dialog and sends "os" plus the installed
 * versionName on an IO thread. It handles the reply on the main thread: a 200 body becomes a
 * TVersion, its vernum is compared segment by segment with the installed version, and a higher
 * remote version opens an update dialog whose confirm button calls download. The instance keeps
 * the last parsed TVersion in v, a status flag and the latest Subscription, and each later call
 * overwrites them. download drops any earlier download whose id was saved in shared preferences
 * before enqueueing the new one.
 */
package com.talnemex.zhengwuapp.user.common.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.NormalDialog;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.SharedPreUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppVersionChecker {

    /**
     * LOADING until getNewVersion's observer terminates; getLastVersion never changes it.
     */
    public enum STATUS {
        LOADING, COMPELTED
    }

    /**
     * Last TVersion parsed from a 200 reply; null before any reply and set back to null by
     * getLastVersion's onError.
     */
    TVersion v;
    private Activity mActivity;
    private NormalDialog mNormalDialog;
    /**
     * Starts as LOADING and is only ever set to COMPELTED, so a second check leaves it COMPELTED.
     */
    STATUS status = STATUS.LOADING;
    public AppVersionChecker(Activity activity){
        this.mActivity = activity;
    }

    /**
     * Reassigned by getNewVersion and getLastVersion to their most recent request.
     */
    protected Subscription mSubscription;

    public STATUS getStatus() {
        return status;
    }

    public void getNewVersion(int vertionType){
        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // when first shown, which would replace a layout set earlier. findViewById also needs the
        // content present.
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.show();
        // Touching outside does not close the dialog, but the back key does; cancelling does not
        // unsubscribe, so the reply still arrives and is handled.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        TextView msg = (TextView) alertDialog.findViewById(R.id.hint_content);
        msg.setText("正在检测版本信息...");

        Map<String, Object> params = new HashMap<>();
        params.put("os", "android");
        params.put("vernum", getCurrentVersionName() + "");
        // Network work runs on an IO thread while the callbacks run on the main thread, where the
        // Toasts and dialogs must be touched.
        mSubscription = Network.getApiService().getNewVersion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>(){
                    @Override
                    public void onCompleted() {
                        // RxJava calls either onCompleted or onError, so each terminal method sets
                        // the status itself.
                        status = STATUS.COMPELTED;
                    }

                    @Override
                    public void onError(Throwable e) {
                        alertDialog.dismiss();
                        status = STATUS.COMPELTED;
                        Toast.makeText(mActivity, "检测版本失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // Dismissing before any branch means every outcome closes the progress
                        // dialog.
                        alertDialog.dismiss();
                        if (resultJson.code() == 200) {
                            if(resultJson.body()!=null) {
                                // Serializes the generic body back to JSON and parses it as
                                // TVersion.
                                v = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(resultJson.body()), TVersion.class);
                                if(v!=null) {
                                    // Both branches compare the same numbers, since
                                    // compareVersions strips one leading v. For example, remote
                                    // "v1.3.0" against installed "1.2.0" becomes "v1.2.0"; 1=1,
                                    // then 3>2, so the result is positive and the dialog opens.
                                    if (v.getVernum().toLowerCase().startsWith("v")) {
                                        if (compareVersions(v.getVernum().toLowerCase(), "v" + getCurrentVersionName()) > 0) {
                                            showDownLoadDialog(v);
                                        } else {
                                            Toast.makeText(mActivity, "已经是最新版本", Toast.LENGTH_SHORT).show();
                                        }
                                    }else {
                                        // Example: remote "1.2" against installed "1.2.0" pads the
                                        // missing third segment with "0", returns 0, and shows the
                                        // up-to-date toast.
                                        if (compareVersions(v.getVernum().toLowerCase(), getCurrentVersionName()) > 0) {
                                            showDownLoadDialog(v);
                                        } else {
                                            Toast.makeText(mActivity, "已经是最新版本", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }else {
                                    // A null TVersion or a null body is treated as already up to
                                    // date, not as a failure.
                                    Toast.makeText(mActivity, "已经是最新版本", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(mActivity, "已经是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any status other than 200, including other 2xx codes, is reported as
                            // a failed check.
                            Toast.makeText(mActivity, "检测版本失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
   /**
    * Returns v as it stands when the request is subscribed. The reply is handled later on the main
    * thread and updates v only for later reads of the field.
    */
   public TVersion getLastVersion(){
       Map<String, Object> params = new HashMap<>();
       params.put("os", "android");
       params.put("vernum", getCurrentVersionName() + "");
       mSubscription = Network.getApiService().getNewVersion(params)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Observer<Response<Object>>(){
                   @Override
                   public void onCompleted() {
                   }

                   @Override
                   public void onError(Throwable e) {
                       v=null;
                   }

                   @Override
                   public void onNext(Response<Object> resultJson) {
                       if (resultJson.code() == 200) {
                           if(resultJson.body()!=null) {
                               MLog.e("OkHttp  ddd  -===");
                               v = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(resultJson.body()), TVersion.class);
                               MLog.e("OkHttp  ddd  -===eeeeeeeeeeeeeee");
                           }
                       }
                   }
               });
       return v;
   }
    /**
     * The lambda uses this parameter, which shadows the field v.
     */
    private void showDownLoadDialog(TVersion v) {
        mNormalDialog = new NormalDialog(mActivity);
        mNormalDialog
                .content("有新的版本需要升级！")
                .style(NormalDialog.STYLE_TWO)
                .title("版本更新")
                .btnNum(2)
                .btnText("取消", "更新")
                .titleTextSize(16)
                .show();
        // Listeners follow btnText order: the first only dismisses, and the second dismisses and
        // starts the download.
        mNormalDialog.setOnBtnClickL(
                () -> mNormalDialog.dismiss(), () -> {
                    mNormalDialog.dismiss();
                    download(v);
                });
    }

    /**
     * Returns "" if the package lookup throws; a null versionName becomes the text "null" through
     * the concatenation.
     */
    private String getCurrentVersionName() {
        String version = "";
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            version = packageInfo.versionName + "";
        } catch (Exception e) {
        }
        return version;
    }

    private void download(TVersion version) {
        MLog.e("下载地址version.getUrl()===" + version.getLocation());
        DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getLocation()));
        // Allows mobile and Wi-Fi but not roaming. The MIME type comes from the URL's file
        // extension and is null for an unknown extension.
        request.setAllowedOverRoaming(false);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(version.getLocation()));
        request.setMimeType(mimeString);
        request.setTitle("行采家");
        request.setDescription("zhengwu"+version.getVernum()+".apk");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName(version.getVernum()));
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // An id above -1 means an earlier download was recorded. DownloadManager.remove cancels it
        // and deletes its file, and the new id replaces the stored one.
        long oldId = SharedPreUtil.getDownloadId(mActivity);
        if (oldId > -1) {
            downloadManager.remove(oldId);
        }
        long id = downloadManager.enqueue(request);
        SharedPreUtil.setDownloadId(mActivity, id);
    }

    /**
     * Returns the sign of the first differing dot-separated segment, padding the shorter version
     * with "0". Segments compare as numbers, so "1.10" beats "1.9", and fall back to
     * String.compareTo when either fails to parse, so "2-beta" beats "2".
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.replaceFirst("^[vV]", "").split("\\.");
        String[] y = b.replaceFirst("^[vV]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Slashes are replaced so that vernum cannot add directory levels under Downloads; for
     * example, "1.2/3" gives "zhengwu1.2_3.apk".
     */
    private static String apkFileName(String vernum) {
        return ("zhengwu" + vernum + ".apk").replace('/', '_').replace('\\', '_');
    }
}
