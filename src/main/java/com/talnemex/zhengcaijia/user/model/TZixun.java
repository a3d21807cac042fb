/*
 * Carries one policy consultation as plain fields named after the JSON keys; being Serializable,
 * it can be passed whole as an Intent extra, which is how ZixunDetailActivity receives it.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * A policy consultation (GET policyconsult/front). replyState 0 = not answered, 1 = answered;
 * createTime and replyTime are epoch milliseconds (0 when absent).
 */
public class TZixun implements Serializable {
    private String id;
    private String consultTitle;
    private String consultContent;
    private String replyContent;
    /**
     * The detail screen treats only the value 1 as answered; any other value is shown as
     * unanswered.
     */
    private int replyState;
    private long createTime;
    private long replyTime;

    public String getId() {
        return id;
    }

    public String getConsultTitle() {
        return consultTitle;
    }

    public String getConsultContent() {
        return consultContent;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public int getReplyState() {
        return replyState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getReplyTime() {
        return replyTime;
    }
}
