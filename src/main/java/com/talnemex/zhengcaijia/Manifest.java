/*
 * Declares a single custom permission name as a string constant that code can refer to.
 */
package com.talnemex.zhengcaijia;

public final class Manifest {
    public static final class permission {
        public static final String zhengcaijia = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.leco.zhengcaijia";
    }
}
