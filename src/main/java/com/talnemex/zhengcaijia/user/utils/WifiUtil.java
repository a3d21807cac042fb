/*
 * Reports the Wi-Fi connection state through ConnectivityManager and the Wi-Fi IPv4 address
 * through WifiManager; both methods are stateless.
 */
package com.talnemex.zhengcaijia.user.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi 连接状态和本机 WiFi IP
 */
public class WifiUtil {

    public static NetworkInfo.State getWifiConnectState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing service or missing Wi-Fi info is reported as DISCONNECTED rather than null.
        return info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
    }

    /**
     * 本机在 WiFi 下的 IPv4 地址（点分十进制），没有则返回空串
     */
    public static String getWifiIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return "";
        }
        WifiInfo info = wm.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return "";
        }
        // getIpAddress packs the address with its lowest byte first, so the bytes are printed from
        // lowest to highest.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
