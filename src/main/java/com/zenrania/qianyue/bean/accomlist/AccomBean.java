/*
 * Groups the order-level values of one accompaniment order (appointment time, hospital and sn)
 * with a list of AccomServerBean entries holding companion details. Every setter stores the value
 * it is given without any checks.
 */
package com.zenrania.qianyue.bean.accomlist;

import java.io.Serializable;
import java.util.List;

public class AccomBean implements Serializable{
    //陪护时间
    private String appointTime;
    //医院
    private String hospitalName;
    //sn
    private String sn;

    /**
     * Null until setServerBeans is called; getServerBeans hands back that same list object, so
     * changes made through it show up here.
     */
    private List<AccomServerBean> serverBeans;

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public List<AccomServerBean> getServerBeans() {
        return serverBeans;
    }

    public void setServerBeans(List<AccomServerBean> serverBeans) {
        this.serverBeans = serverBeans;
    }
}
