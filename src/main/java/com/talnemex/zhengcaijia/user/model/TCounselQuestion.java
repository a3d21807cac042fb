package com.talnemex.zhengcaijia.user.model;

/**
 * A purchase-consult question (GET questions). url is the absolute address of its H5 page.
 */
public class TCounselQuestion {
    private String id;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
