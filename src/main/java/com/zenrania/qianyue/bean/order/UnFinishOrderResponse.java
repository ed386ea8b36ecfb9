/*
 * Wraps the unfinished orders under key content. Only the nested ContentBean is Serializable, and
 * it is static, so each order can go into an intent alone without the outer response. An inner,
 * non-static class would carry a hidden reference to the non-serializable outer object, and
 * writing it would fail.
 */
package com.zenrania.qianyue.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of ws/restful/order/query/unfinished.
 */
public class UnFinishOrderResponse {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One unfinished order; Serializable, it goes to OrderDetailAty and WXPayEntryActivity.
     */
    public static class ContentBean implements Serializable {
        /**
         * The only int field; a missing id reads as 0.
         */
        private int id;
        private String sn;
        private String status;
        private String appointTime;
        private String startTime;
        private String completeTime;
        private String hospitalName;
        private String hospitalImageUrl;
        private String patientName;
        private String patientGender;
        private String patientPhone;
        private String serverName;
        private String serverGender;
        private String serverAge;
        private String serverPhone;
        private String serverImgUrl;
        /**
         * serverRate is text, so showing or comparing it as a number needs a parse.
         */
        private String serverRate;
        private String price;
        /**
         * amount, amountPaid and refundAmount are doubles that default to 0.0 when missing, while
         * price is a string that defaults to null.
         */
        private double amount;
        private double amountPaid;
        private double refundAmount;

        public int getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public String getStatus() {
            return status;
        }

        public String getAppointTime() {
            return appointTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getCompleteTime() {
            return completeTime;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getHospitalImageUrl() {
            return hospitalImageUrl;
        }

        public String getPatientName() {
            return patientName;
        }

        public String getPatientGender() {
            return patientGender;
        }

        public String getPatientPhone() {
            return patientPhone;
        }

        public String getServerName() {
            return serverName;
        }

        public String getServerGender() {
            return serverGender;
        }

        public String getServerAge() {
            return serverAge;
        }

        public String getServerPhone() {
            return serverPhone;
        }

        public String getServerImgUrl() {
            return serverImgUrl;
        }

        public String getServerRate() {
            return serverRate;
        }

        public String getPrice() {
            return price;
        }

        public double getAmount() {
            return amount;
        }

        public double getAmountPaid() {
            return amountPaid;
        }

        public double getRefundAmount() {
            return refundAmount;
        }
    }
}
