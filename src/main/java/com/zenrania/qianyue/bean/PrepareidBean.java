/*
 * The prepay answer, filled by Gson through field names that match the JSON keys, with no setters.
 * Only packageX needs an annotation because of the keyword clash.
 */
package com.zenrania.qianyue.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Prepay answer of ws/restful/order/payment, the fields a WeChat PayReq needs.
 */
public class PrepareidBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    //JSON key "package" is a Java keyword
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    /**
     * Kept as a long rather than a String, so JSON gives a number here.
     */
    private long timestamp;
    private String sign;
    private String paymentSn;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPaymentSn() {
        return paymentSn;
    }
}
