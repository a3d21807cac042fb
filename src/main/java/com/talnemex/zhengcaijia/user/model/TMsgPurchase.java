/*
 * Adds question and answer fields to a message. Getters exist for most fields, while unit and
 * questionTitle can only be set.
 */
package com.talnemex.zhengcaijia.user.model;

/**
 * 采购咨询消息：消息字段加上 extend 里的问题与回答信息（PurchaseCounselMsgActivity 逐项取值）
 */
public class TMsgPurchase extends TMessage {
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
