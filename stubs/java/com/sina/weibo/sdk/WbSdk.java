// Plain stand-in for the Sina Weibo SDK (no Weibo client or service here): only the members this app calls.
// install does nothing: there is no SDK to set up.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo authInfo) {
    }
}
