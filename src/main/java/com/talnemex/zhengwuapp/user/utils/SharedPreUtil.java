/*
 * Stores two values, each in its own private preference file: a client id string and a download id
 * number. Both setters write with commit, so the value is saved before they return. Reading the
 * download id clears that file, so a stored id can be read only once.
 */
package com.talnemex.zhengwuapp.user.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtil {
    private static final String SH_GETUI = " sh gettui ";
    private static final String SH_GETUI_CLIENT_ID = " sh gettui client id";
    private static final String SH_DOWNLOAD = " sh download preference";
    private static final String SH_DOWNLOAD_ID = " sh downlaod preference id";

    public static void setGetTuiClientId(Context context, String clientId){
        SharedPreferences sp = context.getSharedPreferences(SH_GETUI, Context.MODE_PRIVATE);
        sp.edit().putString(SH_GETUI_CLIENT_ID,clientId).commit();
    }

    public static String getGeTuiClientId(Context context){
        SharedPreferences sp = context.getSharedPreferences(SH_GETUI, Context.MODE_PRIVATE);
        return sp.getString(SH_GETUI_CLIENT_ID, null);
    }

    public static void setDownloadId(Context context, long id){
        SharedPreferences sp = context.getSharedPreferences(SH_DOWNLOAD, Context.MODE_PRIVATE);
        sp.edit().putLong(SH_DOWNLOAD_ID, id).commit();
    }

    public static long getDownloadId(Context context){
        SharedPreferences sp = context.getSharedPreferences(SH_DOWNLOAD, Context.MODE_PRIVATE);
        // Gives -1 when no id was stored or when an earlier read has already cleared it.
        long id = sp.getLong(SH_DOWNLOAD_ID, -1);
        sp.edit().clear().commit();
        return id;
    }

}
