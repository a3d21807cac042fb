// Plain stand-in for the Sina Weibo SDK (no Weibo client or service here): only the members this app calls.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
