package com.talnemex.zhengcaijia.user.model;

/**
 * One entry of GET package/ids. The list tabs post the raw array back to package/details; only src
 * is read here (gpw… = 政府采购, xzc… = 自行采购).
 */
public class TQuoteId {
    private String src;

    public String getSrc() {
        return src;
    }
}
