/*
 * Plain serializable holder of one order's details and its companion's details, with a getter and
 * a setter per field and no other logic. Every value is kept as a String, even price, serverCount
 * and serverRate, so nothing is parsed, checked or range-limited here and any string or null is
 * accepted. Callers convert these values themselves when they need numbers. The fields sn,
 * serverId, server, serverCount, serverPhone, serverRate, appointTime and hospitalName have the
 * same names as the fields of AccomDbBean.
 */
package com.zenrania.qianyue.bean;

import java.io.Serializable;

/**
 * Implements Serializable with String fields only, so every field takes part in Java serialization
 * of an instance.
 */
public class ConfirmStartBean implements Serializable {

    /**
     * Read and written only through its own accessors; nothing in this class derives it from ower
     * or owerId or keeps the three in step.
     */
    private String owerName;


    //订单号
    private String sn;

    //陪护编号
    private String serverId;

    //陪护评价
    private String serverRate;

    /**
     * Free-form text; this class enforces no set of allowed status values.
     */
    private String status;

    //下单人
    private String ower;

    //所属人id
    private String owerId;

    //陪护人
    private String serverName;

    //陪护时间
    private String appointTime;

    //陪护人电话
    private String serverPhone;

    //价格
    private String price;

    //陪护次数
    private String serverCount;

    //医院名
    private String hospitalName;

    //陪护人
    private String server;


    public String getOwerName() {
        return owerName;
    }

    public void setOwerName(String owerName) {
        this.owerName = owerName;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getServerRate() {
        return serverRate;
    }

    public void setServerRate(String serverRate) {
        this.serverRate = serverRate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOwer() {
        return ower;
    }

    public void setOwer(String ower) {
        this.ower = ower;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public String getServerPhone() {
        return serverPhone;
    }

    public void setServerPhone(String serverPhone) {
        this.serverPhone = serverPhone;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public String getServerCount() {
        return serverCount;
    }

    public void setServerCount(String serverCount) {
        this.serverCount = serverCount;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
