/*
 * A plain holder filled from JSON; its setters also let callers build or rename an entry locally.
 */
package com.talnemex.zhengcaijia.user.model;

/**
 * 地区客服 QQ 群（GET admin_area/qqs 的 qqs 项）
 */
public class QQBean {
    private String area_name;
    private String qq;

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
