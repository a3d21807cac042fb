/*
 * One object carries a package's goods items, its requirement rows and any stored attachments.
 * Every nested type is Serializable too, which Java serialization needs for the whole graph when
 * it is put in an extra. Lists missing from a reply stay null, so any list may be null, and only
 * goodsList can be replaced afterwards, through setGoodsList.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * The goods list of a package to quote (GET package/{packageId}/quote) or a stored quote read
 * back (GET quote/{quoteId}). New quotes carry quoteRequire, stored ones quoteRequireAttach and
 * attachments. Passed between the quote screens as the "data" extra.
 */
public class TQuoteGoodsVo implements Serializable {
    private String itemName;
    private String answerTime;
    private List<GoodsList> goodsList;
    /**
     * Each element is a plain QuoteRequire, while quoteRequireAttach below deserializes into the
     * subclass; either list may be present or null on its own.
     */
    private List<QuoteRequire> quoteRequire;
    private List<QuoteRequireAttach> quoteRequireAttach;
    private List<TAttachment> attachments;

    public String getItemName() {
        return itemName;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public List<GoodsList> getGoodsList() {
        return goodsList;
    }

    /**
     * Stores the given list itself, so later changes to that list show through.
     */
    public void setGoodsList(List<GoodsList> goodsList) {
        this.goodsList = goodsList;
    }

    public List<QuoteRequire> getQuoteRequire() {
        return quoteRequire;
    }

    public List<QuoteRequireAttach> getQuoteRequireAttach() {
        return quoteRequireAttach;
    }

    public List<TAttachment> getAttachments() {
        return attachments;
    }

    /**
     * One goods item. goodsType 1 is a named item, other types a configuration (竞价: brand
     * chosen from quote/brandList). Numbers come as strings; price and brand fields hold this
     * supplier's quote.
     */
    public static class GoodsList implements Serializable {
        private String id;
        /**
         * Boxed, so it is null when the key is missing. Then getGoodsType() == 1 unboxes null and
         * throws NullPointerException, while Integer.valueOf(1).equals(getGoodsType()) returns
         * false.
         */
        private Integer goodsType;
        private String stockDirId;
        private String stockDirName;
        private String goodsName;
        private String configRemak;
        private String remark;
        /**
         * A count held as text, such as "3". Integer.parseInt throws NumberFormatException on
         * null, "" or "3.5".
         */
        private String goodsNum;
        private String stockLimit;
        /**
         * Stays a string after setPrice, so any numeric check needs parsing first.
         */
        private String price;
        private String freeSerTime;
        private String freeSerTimeLimit;
        private String serveAccept;
        private String brandId;
        private String brandName;
        /**
         * false by default when the key is missing.
         */
        private boolean brandCanNotBeAlter;

        public String getId() {
            return id;
        }

        public Integer getGoodsType() {
            return goodsType;
        }

        public String getStockDirId() {
            return stockDirId;
        }

        public String getStockDirName() {
            return stockDirName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getConfigRemak() {
            return configRemak;
        }

        public String getRemark() {
            return remark;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public String getStockLimit() {
            return stockLimit;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getFreeSerTime() {
            return freeSerTime;
        }

        public void setFreeSerTime(String freeSerTime) {
            this.freeSerTime = freeSerTime;
        }

        public String getFreeSerTimeLimit() {
            return freeSerTimeLimit;
        }

        public String getServeAccept() {
            return serveAccept;
        }

        public String getBrandId() {
            return brandId;
        }

        /**
         * Brand id and name are set separately, so a caller applying a TBrandBid must copy both to
         * keep them matching.
         */
        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public boolean isBrandCanNotBeAlter() {
            return brandCanNotBeAlter;
        }
    }

    /**
     * A requirement of the package; reqUploadAttach asks for a qualification file
     * (attachName/attachPath once chosen).
     */
    public static class QuoteRequire implements Serializable {
        /**
         * false by default, so a row missing this key does not ask for a file.
         */
        private boolean reqUploadAttach;
        private String quoteRequest;
        private String quoteRequestId;
        /**
         * 0 when the key is missing.
         */
        private int ord;
        /**
         * Both attachName and attachPath start null; a null attachPath means no file has been set
         * for this row.
         */
        private String attachName;
        private String attachPath;

        public boolean isReqUploadAttach() {
            return reqUploadAttach;
        }

        public void setReqUploadAttach(boolean reqUploadAttach) {
            this.reqUploadAttach = reqUploadAttach;
        }

        public String getQuoteRequest() {
            return quoteRequest;
        }

        public void setQuoteRequest(String quoteRequest) {
            this.quoteRequest = quoteRequest;
        }

        public String getQuoteRequestId() {
            return quoteRequestId;
        }

        public void setQuoteRequestId(String quoteRequestId) {
            this.quoteRequestId = quoteRequestId;
        }

        public int getOrd() {
            return ord;
        }

        public void setOrd(int ord) {
            this.ord = ord;
        }

        public String getAttachName() {
            return attachName;
        }

        public void setAttachName(String attachName) {
            this.attachName = attachName;
        }

        public String getAttachPath() {
            return attachPath;
        }

        public void setAttachPath(String attachPath) {
            this.attachPath = attachPath;
        }
    }

    /**
     * A requirement with the qualification file given for it, as stored with a quote.
     */
    public static class QuoteRequireAttach extends QuoteRequire {
    }
}
