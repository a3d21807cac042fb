// Plain stand-in for the Baidu push SDK's PushManager: only the members this app calls.
// No push service is started; startWork only logs the call.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("PushManager", "startWork(" + loginType + ", " + apiKey + "): no push service in this build");
    }
}
