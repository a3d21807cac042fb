/*
 * Holds app-wide constants: the HTTP port and client type, the WeChat app ID, storage folders
 * under external storage, event type keys, and cache key names for the user's credentials.
 */
package com.talnemex.zhengcaijia.user.common;

import android.os.Environment;

import java.io.File;

public class LecoConstant {

    public static final int HTTP_PORT = 10123;
    public static final String CLIENT_TYPE = "android";

    public static final String WX_APP_ID="WX_APP_ID_PLACEHOLDER";    //微信APPID



    /**
     * These File objects are built when the class first loads, from the external storage root at
     * that moment. Only DIR is the app folder, and the photo, cache and apk folders sit directly
     * at the root.
     */
    public static final File DIR = new File(Environment.getExternalStorageDirectory() + File.separator +  "zhengcaijia");//设定文件保存的总目录
    public static final String DIR_IN_SDCARD = "zhengcaijia";//设定文件保存的总目录,
    public static final File SDCARD_PATH_PHOTO = new File(Environment.getExternalStorageDirectory() + File.separator + "photo");
    public static final File SDCARD_cache = new File(Environment.getExternalStorageDirectory() + File.separator + "cache");
    public static final File SDCARD_apk = new File(Environment.getExternalStorageDirectory() + File.separator + "apk");

    public static final class RxBusEventType {
        /**
         * Values used as event type keys; each one must stay distinct so that subscribers can tell
         * the events apart.
         */
        public final static String CHANGE_HOME_TAB = "HOME TAB CHANGE EVENT";
        public final static String WIFI_CONNECT_CHANGE_EVENT = "WIFI CONNECT CHANGE EVENT";

        public final static String LOAD_FILE_LIST = "LOAD FILE LIST";
    }

    public interface ACache {
        /**
         * Key names under which the user's password, phone and token are stored in the cache.
         */
        String KEY_USER_PASSWORD = "password";
        String KEY_USER_PHONE = "phone";
        String KEY_USER_TOKEN = "token";
    }
}
