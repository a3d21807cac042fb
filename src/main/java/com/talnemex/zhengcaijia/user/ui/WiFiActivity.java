/*
 * Shows the device's Wi-Fi address together with the port of a local HTTP service, and keeps the
 * hint text in step with the Wi-Fi state. onCreate binds the views, subscribes to RxBus and starts
 * WebService; onDestroy undoes the subscription and stops the service. A network-state receiver is
 * registered only between onResume and onPause. Each resume also reads the current state directly.
 * State updates arrive as RxBus events carrying the Wi-Fi change tag, and every path ends in
 * checkWifiState, which picks one of three displays.
 */
package com.talnemex.zhengcaijia.user.ui;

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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.LecoConstant;
import com.talnemex.zhengcaijia.user.receiver.WifiConnectChangedReceiver;
import com.talnemex.zhengcaijia.user.service.WebService;
import com.talnemex.zhengcaijia.user.utils.WifiUtil;

public class WiFiActivity extends BaseActivity {

	@BindView(R.id.wifi_state_hint)
	TextView mTxtStateHint;
	@BindView(R.id.wifi_address)
	RoundTextView mTxtAddress;

	/**
	 * One receiver instance is created per activity and reused for every onResume/onPause register
	 * and unregister pair.
	 */
	WifiConnectChangedReceiver mWifiConnectChangedReceiver = new WifiConnectChangedReceiver();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_layout);
		mUnbinder = ButterKnife.bind(this);
		APP.getInstance().addActivity(this);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);

		// The subscription lasts from create to destroy, so RxBus events still reach the activity
		// while it is paused.
		RxBus.get().register(this);
		// Paired with WebService.stop in onDestroy, so the service runs for as long as this
		// activity exists.
		WebService.start(this);
		// The permission is asked once; the answer comes back in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					MY_PERMISSIONS_REQUEST_SDCARD);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered before the current state is read, so a change that happens
		// right after the read is still reported.
		registerWifiConnectChangedReceiver();
		checkWifiState(WifiUtil.getWifiConnectState(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterWifiConnectChangedReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.get().unregister(this);
		WebService.stop(this);
	}

	@OnClick(R.id.back)
	void back() {
		finish();
	}

	void registerWifiConnectChangedReceiver() {
		IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(mWifiConnectChangedReceiver, filter);
	}

	void unregisterWifiConnectChangedReceiver() {
		unregisterReceiver(mWifiConnectChangedReceiver);
	}

	@Subscribe(
			tags = {
					@Tag(value = LecoConstant.RxBusEventType.WIFI_CONNECT_CHANGE_EVENT)
			}
	)
	public void onWifiConnectStateChanged(NetworkInfo.State state) {
		checkWifiState(state);
	}

	/**
	 * Maps a state to a display. CONNECTED with a non-empty IP shows the address. CONNECTED with
	 * an empty IP, or CONNECTING, shows the connecting hint. Every other state, including null,
	 * shows the disconnected hint. For example, CONNECTED with getWifiIp returning "" ends in
	 * onWifiConnecting.
	 */
	void checkWifiState(NetworkInfo.State  state) {
		if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
			String ip = "";
			// Because of short-circuit &&, the IP lookup and assignment run only when the state is
			// CONNECTED.
			if (state == NetworkInfo.State.CONNECTED && !TextUtils.isEmpty(ip = WifiUtil.getWifiIp(this))) {
				onWifiConnected(ip);
			} else {
				onWifiConnecting();
			}
		} else {
			onWifiDisconnected();
		}
	}

	void onWifiDisconnected() {
		mTxtStateHint.setText(R.string.fail_to_start_http_service);
		mTxtAddress.setVisibility(View.GONE);
	}

	void onWifiConnecting() {
		mTxtStateHint.setText(R.string.retrofit_wlan_address);
		mTxtAddress.setVisibility(View.GONE);
	}

	void onWifiConnected(String ip) {
		mTxtStateHint.setText(R.string.input_wifi_address);
		mTxtAddress.setVisibility(View.VISIBLE);
		// The format string must hold two placeholders, filled with the IP first and the port
		// second.
		mTxtAddress.setText(String.format(getString(R.string.http_address), ip, LecoConstant.HTTP_PORT));
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {

			case MY_PERMISSIONS_REQUEST_SDCARD:
				// The length check covers the empty result array Android delivers when the request
				// is interrupted. A denial only shows a toast; the screen keeps working.
				if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
					Toast.makeText(getBaseContext(), "SD卡读写权限被禁用", Toast.LENGTH_SHORT).show();
				}
				return;
		}
	}

	/**
	 * The same code is sent in onCreate and matched here, so the two must stay equal.
	 */
	private static final int MY_PERMISSIONS_REQUEST_SDCARD = 1010;
}
