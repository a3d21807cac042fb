/*
 * Holds one version record parsed from the latest-version reply; AppVersionChecker reads vernum to
 * compare builds and location as the APK download URL. It is Serializable, so it can go into a
 * Bundle or Intent extra.
 */
package com.talnemex.zhengwuapp.user.common.util;

import java.io.Serializable;

public class TVersion implements Serializable {
    //0 强制升级
    //1 非强制升级
    public static final int FORCE_YES = 0;
    public static final int FORCE_NO = 1;
    public static final int TYPE_USER = 1;
    private String desc;//版本说明
    private long iat;//发布时间
    private String location;//APK下载路径
    private String os;//操作系统
    /**
     * A plain boolean, separate from the int FORCE codes above.
     */
    private boolean required;//是否强制
    /**
     * May or may not start with "v"; AppVersionChecker accepts both forms.
     */
    private String vernum;//版本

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
