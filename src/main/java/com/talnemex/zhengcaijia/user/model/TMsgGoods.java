/*
 * Adds goods fields to the message fields. name and price here are separate from the inherited
 * title and content, and goods_id and info_subtype can be set but not read back through a getter.
 * The class stays Serializable through its parent.
 */
package com.talnemex.zhengcaijia.user.model;

/**
 * 商品消息：消息字段加上 extend.providerGoodsInfo 里的商品信息（GoodsCostActivity 逐项取值）
 */
public class TMsgGoods extends TMessage {
    // 以下来自 providerGoodsInfo
    private String info_subtype;
    private String img;
    private String name;
    private String price;
    // 商品 id，与消息 id 不同
    private String goods_id;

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
