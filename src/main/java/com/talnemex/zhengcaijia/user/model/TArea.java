package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * An enabled administrative area (GET admin_area/enable). An area without id stands for "全部".
 */
public class TArea implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
