package com.zenrania.qianyue.bean;

/**
 * When the user confirmed the start of an order's service (row of t_starttime).
 */
public class StartTimeBean {
    private String sn;
    /**
     * Kept as the stored text. No date parsing happens here.
     */
    private String confirmTime;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }
}
