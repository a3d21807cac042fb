/*
 * Shows an address built from the device's Wi-Fi IP and port 10123 while a background WebService
 * runs. onCreate registers on RxBus, starts the service and asks for storage write permission;
 * onDestroy stops the service and unregisters. Between onResume and onPause a broadcast receiver
 * watches network state changes. States arriving on the RxBus tag, or read from WifiUtil on
 * resume, go through checkWifiState, which shows one of three screens: disconnected, connecting,
 * or connected with the address.
 */
package com.talnemex.zhengwuapp.user.ui;

import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.receiver.WifiConnectChangedReceiver;
import com.talnemex.zhengwuapp.user.service.WebService;
import com.talnemex.zhengwuapp.user.utils.WifiUtil;

public class WiFiActivity extends BaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage request.
     */
    private static final int MY_PERMISSIONS_REQUEST_SDCARD = 1010;

    @BindView(R.id.wifi_state_hint)
    TextView mTxtStateHint;

    @BindView(R.id.wifi_address)
    RoundTextView mTxtAddress;

    /**
     * Created once with the activity and registered and unregistered in step with onResume and
     * onPause; unregistering a receiver that is not registered throws.
     */
    WifiConnectChangedReceiver mWifiConnectChangedReceiver = new WifiConnectChangedReceiver();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wifi_layout);
        mUnbinder = ButterKnife.bind(this);

        APP.getInstance().addActivity(this);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);

        // Registration lets the @Subscribe method receive bus events; onDestroy undoes it.
        RxBus.get().register(this);

        //启动后台服务
        WebService.start(this);

        // Asks only when not yet granted; the outcome comes back in onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(getBaseContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_SDCARD);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerWifiConnectChangedReceiver();
        // Reads the current state on each resume, because no changes were received while the
        // receiver was off during pause.
        checkWifiState(WifiUtil.getWifiConnectState(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterWifiConnectChangedReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Stops the service started in onCreate.
        WebService.stop(this);
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    void registerWifiConnectChangedReceiver(){
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mWifiConnectChangedReceiver, intentFilter);
    }

    void unregisterWifiConnectChangedReceiver(){
        unregisterReceiver(mWifiConnectChangedReceiver);
    }

    /**
     * Receives the new network state for events posted under this tag.
     */
    @Subscribe(tags = {@Tag("WIFI CONNECT CHANGE EVENT")})
    public void onWifiConnectStateChanged(NetworkInfo.State state){
        checkWifiState(state);
    }

    void checkWifiState(NetworkInfo.State state){
        // Any state other than CONNECTED or CONNECTING, including null, counts as disconnected.
        if(state != NetworkInfo.State.CONNECTED && state != NetworkInfo.State.CONNECTING){
            onWifiDisconnected();
        }else {
            // CONNECTED without a usable IP yet falls through to the connecting screen, the same
            // as CONNECTING.
            if(state == NetworkInfo.State.CONNECTED){
                String ip = WifiUtil.getWifiIp(this);
                if (!TextUtils.isEmpty(ip)) {
                    onWifiConnected(ip);
                    return;
                }
            }
            onWifiConnecting();
        }
    }

    void onWifiDisconnected(){
        mTxtStateHint.setText(R.string.fail_to_start_http_service);
        mTxtAddress.setVisibility(View.GONE);
    }

    void onWifiConnecting(){
        mTxtStateHint.setText(R.string.retrofit_wlan_address);
        mTxtAddress.setVisibility(View.GONE);
    }

    void onWifiConnected(String ipAddr){
        mTxtStateHint.setText(R.string.input_wifi_address);
        mTxtAddress.setVisibility(View.VISIBLE);
        mTxtAddress.setText(String.format(getString(R.string.http_address), ipAddr, 10123));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a denial of this request shows a toast; an empty result array is ignored.
        if(requestCode == MY_PERMISSIONS_REQUEST_SDCARD && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
            Toast.makeText(getBaseContext(), "SD卡读写权限被禁用", Toast.LENGTH_SHORT).show();
        }
    }
}
