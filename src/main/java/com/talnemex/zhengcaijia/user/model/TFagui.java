package com.talnemex.zhengcaijia.user.model;

/**
 * A regulation or news content (GET contents); h5Url is the absolute address of its page.
 */
public class TFagui {
    private String title;
    private String h5Url;

    public String getTitle() {
        return title;
    }

    public String getH5Url() {
        return h5Url;
    }
}
