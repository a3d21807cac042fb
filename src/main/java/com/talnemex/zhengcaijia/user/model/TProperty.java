/*
 * Holds a small record of five Integer codes with get/set pairs and no logic. TTrade has the same
 * five fields with the same names and types, but neither class extends the other. Values therefore
 * move between the two only by copying field by field.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

public class TProperty implements Serializable{
    // 主键
    private Integer id;
    // 计量基准
    private Integer limitCalBase;
    // 市场
    private Integer market;
    // 市场类型
    private Integer marketType;
    // 状态
    private Integer state;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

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

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
