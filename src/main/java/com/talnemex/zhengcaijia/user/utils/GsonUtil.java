/*
 * Creates one Gson at class load and returns it for every caller.
 */
package com.talnemex.zhengcaijia.user.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static Gson gson = new Gson();

    public static Gson getGson(){
        return gson;
    }
}
