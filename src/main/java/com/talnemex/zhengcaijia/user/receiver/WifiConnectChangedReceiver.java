/*
 * Turns each WiFi network-state broadcast into an RxBus event tagged WIFI_CONNECT_CHANGE_EVENT
 * that carries the NetworkInfo.State.
 */
package com.talnemex.zhengcaijia.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.hwangjr.rxbus.RxBus;
import com.talnemex.zhengcaijia.user.common.LecoConstant;

/**
 * WiFi 连接状态变化（NETWORK_STATE_CHANGED_ACTION）转成 RxBus 事件，WiFiActivity 据此刷新提示
 */
public class WifiConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A broadcast without the network info extra is dropped, so subscribers never receive a
        // null state.
        if (networkInfo != null) {
            RxBus.get().post(LecoConstant.RxBusEventType.WIFI_CONNECT_CHANGE_EVENT, networkInfo.getState());
        }
    }
}
