// Plain stand-in for the Sina Weibo SDK (no Weibo client or service here): only the members this app calls.
// authorize answers onFailure at once: no Weibo client is installed.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("未安装微博客户端，无法授权"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
