/*
 * Wraps the list of patients that a response carries under its content field.
 */
package com.zenrania.qianyue.bean.patient;

import java.util.List;

/**
 * Answer of patient/query.jhtml.
 */
public class PatientResponse {
    private List<PatientBean> content;

    public List<PatientBean> getContent() {
        return content;
    }
}
