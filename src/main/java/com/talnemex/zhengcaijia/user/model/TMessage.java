/*
 * Base type for push messages. Its getters cover what a message shows, and every field has a
 * setter, so a message or one of its subclasses can be filled one value at a time.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * 推送消息（GET user/push_msgs），字段名即 JSON 键；extend 不读，Gson 跳过
 */
public class TMessage implements Serializable {
    private String id;
    // Comm、Contract、Bidding、Enquiry、Goods、Fee、Advisor
    private String info_type;
    private String business_id;
    private String title;
    private String content;
    // 消息页地址，为空时不可点开
    private String url;
    /**
     * false until set, so a message missing this key counts as unread.
     */
    private boolean read;
    // 毫秒
    private long timestamp;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRead() {
        return read;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo_type(String info_type) {
        this.info_type = info_type;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
