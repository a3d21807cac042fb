/*
 * Exposes a single custom permission name as a string constant under the nested permission class.
 */
package com.talnemex.zhengwuapp;

public final class Manifest {
    public static final class permission {
        public static final String zhengwuapp = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.leco.zhengwuapp";
    }
}
