/*
 * Mutable holder of an order's sn, hos and orderstate strings. All three start null, and the
 * setters accept any value without checks.
 */
package com.zenrania.qianyue.bean.order;

/**
 * Local state of an order (row of the order state table).
 */
public class OrderStateBean {
    private String sn;
    private String hos;
    private String orderstate;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getHos() {
        return hos;
    }

    public void setHos(String hos) {
        this.hos = hos;
    }

    public String getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(String orderstate) {
        this.orderstate = orderstate;
    }
}
