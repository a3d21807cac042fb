// Plain stand-in for the Tencent WeChat open SDK (no WeChat client here): only the members this app calls.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
