/*
 * Holds one companion's id, name, visit count, phone and rating, each as a String with plain
 * accessors; AccomBean keeps a list of these beside its order-level fields.
 */
package com.zenrania.qianyue.bean.accomlist;

import java.io.Serializable;

/**
 * The count and the rating are strings, so a caller must parse them before sorting them or doing
 * arithmetic on them.
 */
public class AccomServerBean implements Serializable{
    //陪护人ID
    private String serverId;
    //陪护人
    private String server;
    //陪护次数
    private String serverCount;
    //电话
    private String serverPhone;
    //陪护评价
    private String serverRate;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServerCount() {
        return serverCount;
    }

    public void setServerCount(String serverCount) {
        this.serverCount = serverCount;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerPhone() {
        return serverPhone;
    }

    public void setServerPhone(String serverPhone) {
        this.serverPhone = serverPhone;
    }

    public String getServerRate() {
        return serverRate;
    }

    public void setServerRate(String serverRate) {
        this.serverRate = serverRate;
    }
}
