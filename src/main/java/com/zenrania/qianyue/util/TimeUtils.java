/*
 * Parses timestamps into epoch milliseconds and formats durations as hours, minutes and seconds.
 */
package com.zenrania.qianyue.util;

import java.text.SimpleDateFormat;

public class TimeUtils {

	// "yyyy-MM-dd HH:mm:ss" 转为毫秒，无法解析时返回0
	public static long getStartTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	// 毫秒时长显示为 "HH:mm:ss"
	public static String showTimeCount(long time) {
		long seconds = time / 1000;
		// Hours are not wrapped: 90000000 ms gives 25:00:00.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
