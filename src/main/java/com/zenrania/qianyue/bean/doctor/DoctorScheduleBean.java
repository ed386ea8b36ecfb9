package com.zenrania.qianyue.bean.doctor;

/**
 * Consulting times of a doctor, space-separated "day-halfday" tokens such as "1-am 3-pm".
 */
public class DoctorScheduleBean {
    /**
     * Raw text. Splitting into day and half-day is left to the reader.
     */
    private String schedule;

    public String getSchedule() {
        return schedule;
    }
}
