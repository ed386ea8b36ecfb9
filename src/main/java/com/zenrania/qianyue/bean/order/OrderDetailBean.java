package com.zenrania.qianyue.bean.order;

import java.io.Serializable;

/**
 * Answer of ws/restful/order/detail; Serializable, ServerTimerAty hands it to FinishOrderAty.
 */
public class OrderDetailBean implements Serializable {
    private String sn;
    /**
     * Both money fields are doubles and read 0.0 when absent. Mind floating-point rounding when
     * comparing them.
     */
    private double amount;
    private double amountPaid;

    public String getSn() {
        return sn;
    }

    public double getAmount() {
        return amount;
    }

    public double getAmountPaid() {
        return amountPaid;
    }
}
