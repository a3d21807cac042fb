package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * A purchase way of the notice filter: its code (sent in projectPurchaseWay) and its name.
 */
public class TPurchaseWay implements Serializable {
    private int id;
    private String way;

    public TPurchaseWay(int id, String way) {
        this.id = id;
        this.way = way;
    }

    public int getId() {
        return id;
    }

    public String getWay() {
        return way;
    }
}
