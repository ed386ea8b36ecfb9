/*
 * Holds the finished orders under key content; null when the key is absent.
 */
package com.zenrania.qianyue.bean.order;

import java.util.List;

/**
 * Answer of ws/restful/order/query/finished.
 */
public class FinishOrderResponse {
    private List<FinishOrderBean> content;

    public List<FinishOrderBean> getContent() {
        return content;
    }
}
