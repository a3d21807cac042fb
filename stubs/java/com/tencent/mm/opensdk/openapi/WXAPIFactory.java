// Plain stand-in for the Tencent WeChat open SDK (no WeChat client here): only the members this app calls.
// The API it makes registers nothing and sends nothing (sendReq answers false).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "sendReq " + req.transaction + ": no WeChat client in this build");
                return false;
            }
        };
    }
}
