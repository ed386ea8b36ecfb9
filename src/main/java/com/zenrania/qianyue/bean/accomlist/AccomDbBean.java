/*
 * Flat row shape for the t_accompany table. AccompanyDaoImpl copies each of its eight String
 * fields into a column on insert and update, and fills them back from a cursor in queryParent and
 * queryChild. It combines the order fields of AccomBean with the companion fields of
 * AccomServerBean in a single object.
 */
package com.zenrania.qianyue.bean.accomlist;

import java.io.Serializable;

/**
 * sn is the table's primary key, so each instance maps to at most one stored row.
 */
public class AccomDbBean implements Serializable {

    //订单号
    private String sn;

    //陪护人ID
    private String serverId;

    //陪护时间
    private String appointTime;

    //医院名
    private String hospitalName;

    //陪护人
    private String server;

    //陪护次数
    private String serverCount;

    //电话
    private String serverPhone;

    //陪护评价
    private String serverRate;

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getServerPhone() {
        return serverPhone;
    }

    public void setServerPhone(String serverPhone) {
        this.serverPhone = serverPhone;
    }

    public String getServerCount() {
        return serverCount;
    }

    public void setServerCount(String serverCount) {
        this.serverCount = serverCount;
    }

    public String getServerRate() {
        return serverRate;
    }

    public void setServerRate(String serverRate) {
        this.serverRate = serverRate;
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
