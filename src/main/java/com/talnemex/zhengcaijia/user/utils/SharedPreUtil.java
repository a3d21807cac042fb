/*
 * Stores two values in separate private preference files: a push client id and a download id. Each
 * write uses commit, so it finishes before the method returns. The download id is read once:
 * getDownloadId returns the stored value and then empties its file.
 */
package com.talnemex.zhengcaijia.user.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtil {
    private static final String SH_GETUI = " sh gettui ";
    private static final String SH_GETUI_CLIENT_ID = " sh gettui client id";

    private static final String SH_DOWNLOAD = " sh download preference";
    private static final String SH_DOWNLOAD_ID = " sh downlaod preference id";

    public static void setGetTuiClientId(Context context, String clientId) {
        context.getSharedPreferences(SH_GETUI, Context.MODE_PRIVATE)
                .edit()
                .putString(SH_GETUI_CLIENT_ID, clientId)
                .commit();
    }

    public static String getGeTuiClientId(Context context) {
        // Returns null if no client id has been saved.
        return context.getSharedPreferences(SH_GETUI, Context.MODE_PRIVATE)
                .getString(SH_GETUI_CLIENT_ID, null);
    }

    public static void setDownloadId(Context context, long id) {
        context.getSharedPreferences(SH_DOWNLOAD, Context.MODE_PRIVATE)
                .edit()
                .putLong(SH_DOWNLOAD_ID, id)
                .commit();
    }

    public static long getDownloadId(Context context) {
        SharedPreferences sh = context.getSharedPreferences(SH_DOWNLOAD, Context.MODE_PRIVATE);
        // Returns -1 when no id is stored, including after any earlier call to this method.
        long id = sh.getLong(SH_DOWNLOAD_ID, -1);
        // Clears the whole download file after reading, so calling again returns -1 until
        // setDownloadId runs again.
        sh.edit().clear().commit();
        return id;
    }

}
