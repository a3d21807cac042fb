/*
 * Checks the server for a newer app build and, when one is found, offers to fetch it through the
 * system DownloadManager. getNewVersion shows a progress dialog, sends the installed versionName
 * as the vernum query, and decodes the reply into the shared version field. It then compares the
 * two versions with compareVersions, and only a strictly greater server version opens the update
 * dialog, whose confirm button calls download. getLastVersion runs the same request silently and
 * only refreshes the version field. status moves from LOADING to COMPELTED when the getNewVersion
 * stream completes or fails.
 */
package com.talnemex.zhengcaijia.user.common.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.NormalDialog;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.SharedPreUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds the Activity used for dialogs, toasts, the package manager and the download service.
 * mSubscription keeps only the Subscription of the most recent request.
 */
public class AppVersionChecker {
    private Activity mActivity;
    protected Subscription mSubscription;
    /**
     * Shared by both request paths. onNext in getNewVersion and getLastVersion writes it on the
     * main thread, getLastVersion's onError clears it, and getLastVersion returns it.
     */
    TVersion version;

    /**
     * Starts as LOADING and nothing sets it back, so once a getNewVersion stream ends it stays
     * COMPELTED for later calls.
     */
    STATUS status = STATUS.LOADING;

    public STATUS getStatus() {
        return status;
    }

    public enum STATUS{
        LOADING,COMPELTED
    }

    public AppVersionChecker(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void getNewVersion(int type) {
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        // The dialog is shown first because AlertDialog installs its own content when it is
        // created on show(). Calling setContentView afterwards is what lets progress_layout
        // replace it, so findViewById can then find hint_content.
        alertDialog.setContentView(R.layout.progress_layout);
        TextView view = alertDialog.findViewById(R.id.hint_content);
        view.setText("正在检测版本信息...");
        Map<String, Object> options = new HashMap<>();
        options.put("os", "android");
        // getCurrentVersionName returns an empty string if the package lookup fails, so vernum can
        // be sent empty.
        options.put("vernum", getCurrentVersionName() + "");
        mSubscription = Network.getApiService().getNewVersion(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                       status = STATUS.COMPELTED;
                    }

                    @Override
                    public void onError(Throwable e) {
                        status = STATUS.COMPELTED;
                        alertDialog.dismiss();
                        Toast.makeText(mActivity, "检测版本失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        alertDialog.dismiss();
                        // Because of the Response wrapper, any status other than 200, including
                        // other 2xx codes, arrives here and is reported as a failed check.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                // The body comes back as an untyped structure, so it is serialised
                                // to JSON again and decoded into TVersion. Fields missing from the
                                // reply keep their Java defaults.
                                version = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(response.body()), TVersion.class);
                                if (version != null) {
                                    // A leading v is detected case-insensitively, and the local
                                    // name then gets a v so both sides match, although
                                    // compareVersions strips one leading v or V anyway. For
                                    // example, server "V2.1.0" against installed "2.0.9" compares
                                    // "v2.1.0" with "v2.0.9", returns 1 at the second part, and
                                    // opens the update dialog.
                                    if (version.getVernum().toLowerCase().startsWith("v")) {
                                        if (compareVersions(version.getVernum().toLowerCase(), "v" + getCurrentVersionName()) > 0) {
                                            showDownLoadDialog(version);
                                        } else {
                                            Toast.makeText(mActivity, "已经是最新版本", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (compareVersions(version.getVernum().toLowerCase(), getCurrentVersionName()) > 0) {
                                            showDownLoadDialog(version);
                                        } else {
                                            Toast.makeText(mActivity, "已经是最新版本", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // A body that decodes to null is reported with the same
                                    // up-to-date toast as an equal or older server version.
                                    Toast.makeText(mActivity, "已经是最新版本", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(mActivity, "已经是最新版本", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(mActivity, "检测版本失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Sends the getNewVersion request without any UI. onNext overwrites version only on a 200
     * reply with a body, onError sets it to null, and status is not touched.
     */
    public TVersion getLastVersion() {
          Map<String, Object> options = new HashMap<>();
        options.put("os", "android");
        options.put("vernum", getCurrentVersionName() + "");
        mSubscription = Network.getApiService().getNewVersion(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        version = null;
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                MLog.e("OkHttp  ddd  -===");
                                version = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(response.body()), TVersion.class);
                                MLog.e("OkHttp  ddd  -===eeeeeeeeeeeeeee");
                            }
                        }
                    }
                });
        // the request is asynchronous, so this returns the value from an earlier response
        return version;
    }

    private NormalDialog mNormalDialog;
    /**
     * The first button only dismisses the dialog. The second dismisses it and passes the version
     * given to this method on to download. required is not consulted, so both buttons are always
     * offered.
     */
    private void showDownLoadDialog(TVersion version) {
        //有新的版本需要升级
        mNormalDialog = new NormalDialog(mActivity);
        mNormalDialog.content("有新的版本需要升级！")//
                .style(NormalDialog.STYLE_TWO)//
                .title("版本更新")//
                .btnNum(2).btnText("取消", "更新")//
                .titleTextSize(16)//
                .show();

        mNormalDialog.setOnBtnClickL(() -> {
           mNormalDialog.dismiss();
        }, () -> {
            //更新
            mNormalDialog.dismiss();
            download(version);
        });
    }

    /**
     * On failure the result is an empty string. compareVersions then sees a single empty part,
     * which does not parse as a number, so the string comparison ranks any non-empty server part
     * above it: "1.0" against "" gives "1".compareTo("") = 1.
     */
    private String getCurrentVersionName() {
        try {
            return "" + mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Drops one leading v or V from each side, then compares the dot-separated parts from left to
     * right. A missing part counts as "0", and two parts that both parse as longs compare
     * numerically; otherwise the pair falls back to String.compareTo, whose magnitude is
     * arbitrary, so callers test only the sign. Examples: "1.10" against "v1.9" gives 10 > 9 and
     * returns 1, "1.0" against "1" returns 0, and "1.2-beta" against "1.2" compares "2-beta" with
     * "2" as strings and returns 5.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.replaceFirst("^[vV]", "").split("\\.");
        String[] pb = b.replaceFirst("^[vV]", "").split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
    /**
     * Queues the file at the server's location with DownloadManager, over mobile or Wi-Fi but not
     * while roaming. It is saved to the public Downloads directory under a name built from vernum,
     * and a notification shows progress and completion.
     */
    private void download(TVersion version) {
        MLog.e("下载地址version.getUrl()===" + version.getLocation());
        DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getLocation()));
        request.setAllowedOverRoaming(false);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is looked up from the URL's file extension and is null when the extension
        // is unknown or absent.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(version.getLocation()));
        request.setMimeType(mimeString);
        request.setTitle("行采家");
        request.setDescription("zhengwu" + version.getVernum() + ".apk");
        // Wrapping the name in File and taking getName keeps only its last path segment, so a
        // vernum containing '/' cannot move the file into a subdirectory.
        String fileName = new File("zhengwu" + version.getVernum() + ".apk").getName();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // remove the previous download before starting a new one
        long id = SharedPreUtil.getDownloadId(mActivity);
        if (id > -1) {
            downloadManager.remove(id);
        }
        id = downloadManager.enqueue(request);
        // Saving the new id lets the next call to download remove this entry before it queues
        // another.
        SharedPreUtil.setDownloadId(mActivity, id);

    }
}
