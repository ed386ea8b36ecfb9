/*
 * Holds the doctors under key content; null when the key is absent.
 */
package com.zenrania.qianyue.bean.doctor;

import java.util.List;

/**
 * Answer of doctor/query.jhtml.
 */
public class DoctorResponse {
    private List<DoctorBean> content;

    public List<DoctorBean> getContent() {
        return content;
    }
}
