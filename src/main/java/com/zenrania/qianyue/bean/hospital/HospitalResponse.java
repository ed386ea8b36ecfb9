/*
 * Holds the hospitals under key content; null when the key is absent.
 */
package com.zenrania.qianyue.bean.hospital;

import java.util.List;

/**
 * Answer of hospital/query.jhtml.
 */
public class HospitalResponse {
    private List<HospitalBean> content;

    public List<HospitalBean> getContent() {
        return content;
    }
}
