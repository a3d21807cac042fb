/*
 * Carries one procurement notice record as plain fields with get/set pairs: names of the parties,
 * region, budget, category, purchase method, notice type, timing, and counts. Times are Long and
 * codes are Integer wrappers, so any of them is null until supplied. hasResultNotice is a
 * primitive and defaults to false. No method validates, converts or derives a value; callers read
 * and write each field directly.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so any change to the field set alters the
 * derived version and breaks reading older serialized notices.
 */
public class TNotice implements Serializable {
    // 代理商名称
    private String agentName;

    // 投标开始时间
    private Long bidBeginTime;

    // 投标结束时间
    private Long bidEndTime;

    // 采购单位名称
    private String buyerName;

    // 创建机构名称
    private String creatorOrgName;

    // 地区
    private String district;

    // 地区名称
    private String districtName;

    // 有无结果公告
    private boolean hasResultNotice;

    /**
     * A Long wrapper like the time fields, so it stays null until set. The class stores it and
     * gives it no further meaning.
     */
    private Long iat;

    /**
     * A Long wrapper, so a notice not yet given an id reports null rather than 0. Compare ids with
     * equals, not ==, because boxed Long identity holds only within the small cached range of -128
     * to 127.
     */
    private Long id;

    // 更正次数
    private Integer modifyCount;

    // 公告类型
    private Integer noticeType;

    // 开标时间
    private Long openBidTime;

    // 包号
    private Integer packageNum;

    // 预算
    private String projectBudget;

    // 采购品类编码
    private String projectDirectoryCode;

    // 采购品类名称
    private String projectDirectoryName;

    // 采购方式
    private Integer projectPurchaseWay;

    /**
     * Stored exactly as given; nothing here checks its format.
     */
    private String src;

    /**
     * An Integer code with no mapping defined in this class, and null when unset.
     */
    private Integer state;

    // 公告标题
    private String title;

    /**
     * Kept unchanged; nothing here checks that it is a well-formed address.
     */
    private String url;

    /**
     * Boxed, so arithmetic such as viewCount + 1 on a null value throws NullPointerException
     * during unboxing. Set it or check for null before incrementing.
     */
    private Integer viewCount;

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    /**
     * Nothing here checks that bidBeginTime comes before bidEndTime or openBidTime, so the caller
     * must enforce any ordering.
     */
    public Long getBidBeginTime() {
        return bidBeginTime;
    }

    public void setBidBeginTime(Long bidBeginTime) {
        this.bidBeginTime = bidBeginTime;
    }

    public Long getBidEndTime() {
        return bidEndTime;
    }

    public void setBidEndTime(Long bidEndTime) {
        this.bidEndTime = bidEndTime;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getCreatorOrgName() {
        return creatorOrgName;
    }

    public void setCreatorOrgName(String creatorOrgName) {
        this.creatorOrgName = creatorOrgName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * A primitive boolean with an is-prefixed getter, so the bean property is named
     * hasResultNotice. A missing value reads the same as false.
     */
    public boolean isHasResultNotice() {
        return hasResultNotice;
    }

    public void setHasResultNotice(boolean hasResultNotice) {
        this.hasResultNotice = hasResultNotice;
    }

    public Long getIat() {
        return iat;
    }

    public void setIat(Long iat) {
        this.iat = iat;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getModifyCount() {
        return modifyCount;
    }

    public void setModifyCount(Integer modifyCount) {
        this.modifyCount = modifyCount;
    }

    public Integer getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(Integer noticeType) {
        this.noticeType = noticeType;
    }

    public Long getOpenBidTime() {
        return openBidTime;
    }

    public void setOpenBidTime(Long openBidTime) {
        this.openBidTime = openBidTime;
    }

    /**
     * An Integer here, whereas TQuote keeps packageNo as a String, so matching a notice package to
     * a quote package needs a conversion.
     */
    public Integer getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(Integer packageNum) {
        this.packageNum = packageNum;
    }

    /**
     * The budget is kept as a String, so any arithmetic needs parsing by the caller, and that
     * parse throws NumberFormatException on non-numeric text.
     */
    public String getProjectBudget() {
        return projectBudget;
    }

    public void setProjectBudget(String projectBudget) {
        this.projectBudget = projectBudget;
    }

    public String getProjectDirectoryCode() {
        return projectDirectoryCode;
    }

    public void setProjectDirectoryCode(String projectDirectoryCode) {
        this.projectDirectoryCode = projectDirectoryCode;
    }

    public String getProjectDirectoryName() {
        return projectDirectoryName;
    }

    public void setProjectDirectoryName(String projectDirectoryName) {
        this.projectDirectoryName = projectDirectoryName;
    }

    public Integer getProjectPurchaseWay() {
        return projectPurchaseWay;
    }

    public void setProjectPurchaseWay(Integer projectPurchaseWay) {
        this.projectPurchaseWay = projectPurchaseWay;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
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

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }
}
