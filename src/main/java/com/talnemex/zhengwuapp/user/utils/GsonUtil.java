/*
 * Exposes one shared Gson instance that every caller reuses.
 */
package com.talnemex.zhengwuapp.user.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
