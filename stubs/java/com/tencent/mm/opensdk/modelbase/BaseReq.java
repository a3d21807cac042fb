// Plain stand-in for the Tencent WeChat open SDK (no WeChat client here): only the members this app calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
