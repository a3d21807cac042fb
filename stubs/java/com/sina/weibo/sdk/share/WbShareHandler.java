// Plain stand-in for the Sina Weibo SDK (no Weibo client or service here): only the members this app calls.
// shareMessage hands a "share failed" result back to the activity (onNewIntent, as the Weibo
// client would), and doResultIntent reports it to the callback as onWbShareFail.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String EXTRA_SHARE_FAILED = "com.sina.weibo.sdk.share.failed";
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        activity.startActivity(new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(EXTRA_SHARE_FAILED, true));
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent != null && intent.getBooleanExtra(EXTRA_SHARE_FAILED, false)) {
            callback.onWbShareFail();
        }
    }
}
