package com.talnemex.zhengcaijia.user.model;

/**
 * A brand that may be quoted for a 竞价 goods item (GET quote/brandList).
 */
public class TBrandBid {
    private String brandId;
    private String brandName;

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }
}
