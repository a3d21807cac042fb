/*
 * Holds one market record as plain fields with get/set pairs. Integer codes cover the supervising
 * body, calculation base, market, market type and state, and Strings cover phones, email, fax and
 * two QQ accounts. Every field is a wrapper or a String, so each is null until set, and no method
 * checks any format.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

public class TTrade implements Serializable {
    // 主键
    private Integer id;
    // 招标监督机构
    private Integer approval;
    // 招标监督名称
    private String approvalName;
    // 客服电话
    private String custSerPhone;
    // 邮箱
    private String email;
    // 传真
    private String fax;
    // 节假日值班电话
    private String holidaysDutyPhone;
    // 计量基准
    private Integer limitCalBase;
    // 市场
    private Integer market;
    // 市场类型
    private Integer marketType;
    // 提供方机构QQ
    private String providerOrgQQ;
    // 状态
    private Integer state;
    // 采购机构QQ
    private String stockOrgQQ;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * approval holds the supervising body's code and approvalName holds its name. Nothing keeps
     * the two consistent, so setting one leaves the other unchanged.
     */
    public Integer getApproval() {
        return approval;
    }

    public void setApproval(Integer approval) {
        this.approval = approval;
    }

    public String getApprovalName() {
        return approvalName;
    }

    public void setApprovalName(String approvalName) {
        this.approvalName = approvalName;
    }

    public String getCustSerPhone() {
        return custSerPhone;
    }

    public void setCustSerPhone(String custSerPhone) {
        this.custSerPhone = custSerPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getHolidaysDutyPhone() {
        return holidaysDutyPhone;
    }

    public void setHolidaysDutyPhone(String holidaysDutyPhone) {
        this.holidaysDutyPhone = holidaysDutyPhone;
    }

    /**
     * These Integer codes match the same fields in TProperty, so copy them one by one when
     * converting between the classes.
     */
    public Integer getLimitCalBase() {
        return limitCalBase;
    }

    public void setLimitCalBase(Integer limitCalBase) {
        this.limitCalBase = limitCalBase;
    }

    public Integer getMarket() {
        return market;
    }

    public void setMarket(Integer market) {
        this.market = market;
    }

    public Integer getMarketType() {
        return marketType;
    }

    public void setMarketType(Integer marketType) {
        this.marketType = marketType;
    }

    /**
     * Kept as a String rather than a number, so leading zeros or other characters survive
     * unchanged.
     */
    public String getProviderOrgQQ() {
        return providerOrgQQ;
    }

    public void setProviderOrgQQ(String providerOrgQQ) {
        this.providerOrgQQ = providerOrgQQ;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getStockOrgQQ() {
        return stockOrgQQ;
    }

    public void setStockOrgQQ(String stockOrgQQ) {
        this.stockOrgQQ = stockOrgQQ;
    }
}
