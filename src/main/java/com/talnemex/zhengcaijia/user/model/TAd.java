package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * A banner ad (GET ad): its image, the page it links to (may be empty) and its number.
 */
public class TAd implements Serializable {
    private String id;
    private String no;
    private String img;
    private String url;

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
