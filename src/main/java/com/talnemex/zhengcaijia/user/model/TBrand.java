package com.talnemex.zhengcaijia.user.model;

/**
 * A brand of a catalog (GET catalogs/{catalog}/brands); step 1 also builds one per parameter
 * directory.
 */
public class TBrand {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
