// Plain stand-in for the Sina Weibo SDK (no Weibo client or service here): only the members this app calls.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
