package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * A response attachment of a quote. filePath is the server path once the file is uploaded, the
 * device path before; isHttp marks a file that is already on the server.
 */
public class TAttachment implements Serializable {
    private String attachName;
    private String filePath;
    private boolean isHttp;

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isHttp() {
        return isHttp;
    }

    public void setHttp(boolean http) {
        isHttp = http;
    }
}
