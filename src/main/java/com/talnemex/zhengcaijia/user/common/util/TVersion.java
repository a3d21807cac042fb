/*
 * Serializable holder for the version-check reply, which AppVersionChecker decodes from JSON. Only
 * vernum, used in the version comparison and the file name, and location, the download URL, are
 * read there; the other fields are carried along.
 */
package com.talnemex.zhengcaijia.user.common.util;

import java.io.Serializable;

/**
 * 升级信息
 */
public class TVersion implements Serializable {
    public final static int TYPE_USER = 1;

    public final static int FORCE_YES = 0;
    public final static int FORCE_NO = 1;

    private String desc;
    private long iat;
    private String location;
    private String os;
    private boolean required;
    /**
     * Must be present in a 200 reply, because getNewVersion lowercases it without a null check
     * before comparing.
     */
    private String vernum;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getIat() {
        return iat;
    }

    public void setIat(long iat) {
        this.iat = iat;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getVernum() {
        return vernum;
    }

    public void setVernum(String vernum) {
        this.vernum = vernum;
    }
}
