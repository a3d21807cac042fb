/*
 * Describes one quotation entry tied to a notice and a package. It holds the enquiry window,
 * publish time, quote and goods counts, delivery text, and links to the notice, terms and a note.
 * Every identifier is a String, whereas TNotice uses a Long id, so joining a quote to its notice
 * needs a conversion. mustUploadBidFile is the only primitive and defaults to false; every other
 * field is null until set.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

public class TQuote implements Serializable {
    // 送货时间
    private String delivery;

    // 报价截止时间
    private Long enqEndTime;

    // 询价开始时间
    private Long enqStartTime;

    // 询价类型
    private Integer enqType;

    // 品类数量
    private Integer goodsNum;

    /**
     * Kept separately from quoteId. The class never links or compares the two, so callers must
     * pick which one they key on.
     */
    private String id;

    // 公告id
    private String noticeId;

    // 公告标题
    private String noticeTitle;

    // 包id
    private String packageId;

    // 包号
    private String packageNo;

    // 发布时间
    private Long publishTime;

    // 报价id
    private String quoteId;

    // 报价次数
    private Integer quoteNum;

    /**
     * A String held as given; nothing here parses it.
     */
    private String stockDir;

    // 当前时间状态
    private Integer timeState;

    /**
     * Kept as a String rather than a number, so any comparison against an amount needs parsing by
     * the caller.
     */
    private String totalLimit;

    // 公告链接
    private String noticeUrl;

    // 招标文件地址
    private String termsUrl;

    // 是否必须上传标书
    private boolean mustUploadBidFile;

    /**
     * Stored next to noticeUrl and termsUrl with no format check. noteUrl and noticeUrl differ by
     * only two letters, so take care when wiring them.
     */
    private String noteUrl;

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    /**
     * Nothing checks that enqEndTime is after enqStartTime. timeState is stored separately and not
     * derived from these times, so it can go stale when they change.
     */
    public Long getEnqEndTime() {
        return enqEndTime;
    }

    public void setEnqEndTime(Long enqEndTime) {
        this.enqEndTime = enqEndTime;
    }

    public Long getEnqStartTime() {
        return enqStartTime;
    }

    public void setEnqStartTime(Long enqStartTime) {
        this.enqStartTime = enqStartTime;
    }

    public Integer getEnqType() {
        return enqType;
    }

    public void setEnqType(Integer enqType) {
        this.enqType = enqType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public String getStockDir() {
        return stockDir;
    }

    public void setStockDir(String stockDir) {
        this.stockDir = stockDir;
    }

    public Integer getTimeState() {
        return timeState;
    }

    public void setTimeState(Integer timeState) {
        this.timeState = timeState;
    }

    public String getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(String totalLimit) {
        this.totalLimit = totalLimit;
    }

    /**
     * Boxed, so incrementing a null count throws NullPointerException on unboxing.
     */
    public Integer getQuoteNum() {
        return quoteNum;
    }

    public void setQuoteNum(Integer quoteNum) {
        this.quoteNum = quoteNum;
    }

    public Integer getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(Integer goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    /**
     * A primitive, so an instance that never had this set reads false, meaning no bid file upload
     * is required.
     */
    public boolean isMustUploadBidFile() {
        return mustUploadBidFile;
    }

    public void setMustUploadBidFile(boolean mustUploadBidFile) {
        this.mustUploadBidFile = mustUploadBidFile;
    }

    public String getNoteUrl() {
        return noteUrl;
    }

    public void setNoteUrl(String noteUrl) {
        this.noteUrl = noteUrl;
    }
}
