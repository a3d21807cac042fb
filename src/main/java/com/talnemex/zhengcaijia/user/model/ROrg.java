/*
 * Read-only after deserialization; being Serializable, a chosen unit can be put whole into an
 * Intent extra.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * 可登录的单位（GET tokens/available-orgs）
 */
public class ROrg implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
