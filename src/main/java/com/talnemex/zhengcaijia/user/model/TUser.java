/*
 * Holds the logged-in user from GET user; the field names are the JSON keys, and being
 * Serializable the object can be put in an Intent or Bundle. Only bind_phone has a setter, so
 * every other field keeps the value it was parsed with.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * 当前登录用户（GET user），字段名即 JSON 键
 */
public class TUser implements Serializable {
    // 行政区划 id，数字字符串
    private String admin_area_id;
    // 单位类别："5" 供应商，"3"/"4" 采购人，"ZCJEXPERT..." 专家
    private String org_class_no;
    private String org_name;
    private String real_name;
    // 头像地址
    private String avatar;
    private String address;
    private String phone;
    // 绑定的手机号
    private String bind_phone;

    public String getAdmin_area_id() {
        return admin_area_id;
    }

    public String getOrg_class_no() {
        return org_class_no;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    /**
     * The only mutator on this type; it changes the bound phone on an existing object without
     * re-reading the user.
     */
    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }
}
