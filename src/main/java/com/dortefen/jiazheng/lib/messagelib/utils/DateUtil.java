/*
 * Formats a millisecond timestamp for display, choosing a today, yesterday or full-date pattern by
 * comparing calendar days in the default time zone.
 */
package com.dortefen.jiazheng.lib.messagelib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * desc: 时间格式转换相关
 */
public class DateUtil {

	public static String getTimeStr(long time) {
		Calendar c = Calendar.getInstance();
		Date date1 = new Date(time);
		c.setTime(date1);
		String pattern;
		// For example, a time at 09:05 today prints as 今天 09:05, the same time a day earlier as 昨天
		// 09:05, and anything older or later than today in the full year-month-day form.
		if (isSameDay(date1, new Date())) {
			pattern = "今天 HH:mm";
		} else if (isYesterday(date1, new Date())) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "yyyy-MM-dd HH:mm";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		return sdf.format(date1);
	}

	/**
	 *@param date1
	 *@param date2
	 *@return boolean
	 *@description 比较两个时间是否同一天
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		Calendar c = Calendar.getInstance();
		Calendar cNow = Calendar.getInstance();

		c.setTime(date1);
		cNow.setTime(date2);

		// Both the day of year and the year must match, because day numbers repeat every year.
		return (c.get(Calendar.DAY_OF_YEAR) == cNow.get(Calendar.DAY_OF_YEAR) && c
				.get(Calendar.YEAR) == cNow.get(Calendar.YEAR));
	}

	public static boolean isYesterday(Date date1, Date date2) {
		Calendar c = Calendar.getInstance();
		Calendar cNow = Calendar.getInstance();

		c.setTime(date1);
		cNow.setTime(date2);

		// Stepping back with Calendar.add rolls over the year, so on the first day of a year the
		// last day of the previous year counts as yesterday.
		cNow.add(Calendar.DAY_OF_YEAR, -1);

		return (c.get(Calendar.DAY_OF_YEAR) == cNow.get(Calendar.DAY_OF_YEAR) && c
				.get(Calendar.YEAR) == cNow.get(Calendar.YEAR));
	}

}
