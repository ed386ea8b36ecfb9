/*
 * Doctor name plus the doctor's schedule entries, read-only and filled by field name;
 * doctorSchedule is null when the JSON lacks it.
 */
package com.zenrania.qianyue.bean.doctor;

import java.util.List;

/**
 * A doctor of a department.
 */
public class DoctorBean {
    private String name;
    private List<DoctorScheduleBean> doctorSchedule;

    public String getName() {
        return name;
    }

    public List<DoctorScheduleBean> getDoctorSchedule() {
        return doctorSchedule;
    }
}
