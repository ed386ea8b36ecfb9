/*
 * getStartTime must read "yyyy-MM-dd HH:mm:ss" as local epoch milliseconds and return 0 for null
 * or any other format. showTimeCount must turn milliseconds into padded hours, minutes and
 * seconds, with hours not capped.
 */
package com.zenrania.qianyue.util;

import org.junit.Test;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

public class TimeUtilsTest {

    @Test
    public void readsServerTimesAndFormatsDurations() {
        assertEquals(new GregorianCalendar(2024, 4, 12, 10, 20, 5).getTimeInMillis(), TimeUtils.getStartTime("2024-05-12 10:20:05"));
        assertEquals(0, TimeUtils.getStartTime(null));
        assertEquals(0, TimeUtils.getStartTime("12/05/2024"));
        assertEquals("00:00:00", TimeUtils.showTimeCount(999));
        assertEquals("01:02:03", TimeUtils.showTimeCount(3723000));
        assertEquals("100:00:00", TimeUtils.showTimeCount(360000000));
    }
}
