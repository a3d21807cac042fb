package com.talnemex.zhengcaijia.user.model;

/**
 * A goods item of a catalog (GET catalogs/{catalog}/goods). tuijian (recommended price), togg
 * (hide-price toggle) and recommend are kept on the client only.
 */
public class TGoods {
    private String id;
    private String name;
    private String price;
    private String img_url;
    private String tuijian;
    private boolean togg;
    private boolean recommend;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTuijian() {
        return tuijian;
    }

    public void setTuijian(String tuijian) {
        this.tuijian = tuijian;
    }

    public boolean isTogg() {
        return togg;
    }

    public void setTogg(boolean togg) {
        this.togg = togg;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }
}
