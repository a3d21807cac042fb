/*
 * Collects app-wide constants: a port number, directories on external storage, a client type
 * label, a WeChat app id, RxBus event names, and the keys under which the login token, phone and
 * password are stored in ACache.
 */
package com.talnemex.zhengwuapp.user.common;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 **/
public class LecoConstant {

    public final static int HTTP_PORT = 10123;
    public static final String DIR_IN_SDCARD = "zhengwu";
    public static final String CLIENT_TYPE = "android";
    /**
     * The path is built once, when the class loads, from the external storage root at that moment;
     * a File object only describes a directory and does not create it.
     */
    public static final File DIR = new File(Environment.getExternalStorageDirectory() + File.separator + DIR_IN_SDCARD);
    public static final File SDCARD_PATH_PHOTO = new File(Environment.getExternalStorageDirectory() + File.separator + "photo");
    public static final File SDCARD_cache = new File(Environment.getExternalStorageDirectory() + File.separator + "cache");
    public static final File SDCARD_apk = new File(Environment.getExternalStorageDirectory() + File.separator + "apk");
    /**
     * 微信 AppID
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * RxBus 传递事件类型
     */
    public static final class RxBusEventType {
        /**
         * 加载机构下载文件列表
         */
        public static final String LOAD_FILE_LIST = "LOAD FILE LIST";
        public static final String WIFI_CONNECT_CHANGE_EVENT = "WIFI CONNECT CHANGE EVENT";
    }

    /**
     * 本地缓存的键
     */
    public interface ACache {
        /**
         * 用户token
         */
        String KEY_USER_TOKEN = "token";
        /**
         * 用户手机号
         */
        String KEY_USER_PHONE = "phone";
        /**
         * 用户密码
         */
        String KEY_USER_PASSWORD = "password";
    }

}
