package com.zenrania.qianyue.bean.hospital;

import java.io.Serializable;

/**
 * A tag of a hospital, e.g. its grade; travels inside HospitalBean.
 */
public class HospitalTag implements Serializable {
    /**
     * Any new field must stay Serializable, since tags travel inside HospitalBean in intents.
     */
    private String name;

    public String getName() {
        return name;
    }
}
