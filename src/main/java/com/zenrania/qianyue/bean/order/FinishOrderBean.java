/*
 * Read-only order record filled by Gson field names in three groups: the order itself (sn, status
 * and its times), the patient, and the server. Time values stay as the strings sent and are not
 * parsed. Every field is a String or a double, so the whole bean serializes into an intent.
 */
package com.zenrania.qianyue.bean.order;

import java.io.Serializable;

/**
 * One finished or cancelled order; Serializable, it goes to OrderDetailAty and ConventionEditOrderAty.
 */
public class FinishOrderBean implements Serializable {
    private String sn;
    private String status;
    private String appointTime;
    private String startTime;
    private String completeTime;
    private String hospitalName;
    private String patientName;
    private String patientGender;
    private String patientPhone;
    private String server;
    private String serverName;
    private String serverGender;
    private String serverAge;
    private String serverPhone;
    /**
     * serverCount is a String like most fields here, so any arithmetic on it needs parsing first.
     */
    private String serverCount;
    /**
     * price is kept as text while amount is a double; a missing amount reads as 0.0, a missing
     * price as null.
     */
    private String price;
    private double amount;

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

    public String getPatientName() {
        return patientName;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public String getServer() {
        return server;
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

    public String getServerCount() {
        return serverCount;
    }

    public String getPrice() {
        return price;
    }

    public double getAmount() {
        return amount;
    }
}
