/*
 * An order's sn plus the handlers who accepted it, filled by field name and read-only.
 */
package com.zenrania.qianyue.bean.order;

import java.util.List;

/**
 * Answer of ws/restful/order/handlers/accepted: the escorts who accepted an order.
 */
public class PeiZhenOrderBean {
    private String orderSn;
    /**
     * Null when the JSON has no handlers key, so callers must check before iterating.
     */
    private List<HandlersBean> handlers;

    public String getOrderSn() {
        return orderSn;
    }

    public List<HandlersBean> getHandlers() {
        return handlers;
    }

    /**
     * An escort who accepted the order.
     */
    public static class HandlersBean {
        /**
         * userId, name and userName are kept as separate strings; nothing here links them or
         * checks them.
         */
        private String userId;
        private String name;
        private String userName;
        private String imgUrl;
        /**
         * Kept as the string sent; it is not parsed into a time.
         */
        private String time;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTime() {
            return time;
        }
    }
}
