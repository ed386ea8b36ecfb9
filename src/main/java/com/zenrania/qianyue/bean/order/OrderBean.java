package com.zenrania.qianyue.bean.order;

/**
 * The order just saved by PayOrderAty.
 */
public class OrderBean {
    /**
     * Only setters are defined, so no method here reads these fields back.
     */
    private String id;
    private String price;

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
