package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * 商品消息：消息字段加上 extend.providerGoodsInfo 里的商品信息（GoodsCostActivity 逐项取值）
 */
public class TMsgGoods implements Serializable {
    private String id;
    private String info_type;
    private String business_id;
    private String content;
    private String title;
    private String url;
    private boolean read;
    private long timestamp;
    // 以下来自 providerGoodsInfo
    private String info_subtype;
    private String img;
    private String name;
    private String price;
    // 商品 id，与消息 id 不同
    private String goods_id;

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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setInfo_subtype(String info_subtype) {
        this.info_subtype = info_subtype;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
