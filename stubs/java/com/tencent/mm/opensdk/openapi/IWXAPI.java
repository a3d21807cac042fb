// Plain stand-in for the Tencent WeChat open SDK (no WeChat client here): only the members this app calls.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** @return false: no WeChat client to send to */
    boolean sendReq(BaseReq req);
}
