package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * 采购咨询消息：消息字段加上 extend 里的问题与回答信息（PurchaseCounselMsgActivity 逐项取值）
 */
public class TMsgPurchase implements Serializable {
    private String id;
    private String info_type;
    private String business_id;
    private String content;
    private String title;
    private String url;
    private boolean read;
    private long timestamp;
    // 以下来自 extend
    private String unit;
    private String questionId;
    // 回答单位名称，为空时显示“匿名”
    private String unitName;
    // 品类代码：notebook、pc、printer……
    private String catalog;
    private String questionTitle;
    // 回答时间，毫秒数字串
    private String iat;
    // 含 NewQuestion 为提问，否则为回答
    private String info_subtype;

    public String getId() {
        return id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getIat() {
        return iat;
    }

    public void setIat(String iat) {
        this.iat = iat;
    }

    public String getInfo_subtype() {
        return info_subtype;
    }

    public void setInfo_subtype(String info_subtype) {
        this.info_subtype = info_subtype;
    }
}
