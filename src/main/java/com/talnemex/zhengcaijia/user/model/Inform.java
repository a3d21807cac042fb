/*
 * Has no setters, so its values come only from deserialization. Being Serializable, it can be put
 * whole into an Intent extra.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * 政采通知（GET announcements），字段名即 JSON 键
 */
public class Inform implements Serializable {
    private String id;
    private String title;
    // 通知正文页地址
    private String url;
    // 发布时间，毫秒
    private long publish_time;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getPublish_time() {
        return publish_time;
    }
}
