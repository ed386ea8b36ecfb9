package com.zenrania.qianyue.bean.order;

/**
 * Payment of an order; the pay screens only create it.
 */
public class PayOrderBean {
}
