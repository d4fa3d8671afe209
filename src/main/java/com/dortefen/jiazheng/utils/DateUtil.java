/*
 * Formats a millisecond timestamp for display, prefixing today's and yesterday's times with the
 * words for those days and showing the full date otherwise.
 */
package com.dortefen.jiazheng.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    public static String formatDisplayTime(long _date) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(_date);
        calendar.setTime(date);
        String pattern = "";

        // The day checks use the default time zone from Calendar.getInstance(), while the output
        // is formatted in Asia/Shanghai.
        if (isSameDay(date, new Date()))
            pattern = "今天 HH:mm";
        else if (isYesterday(date, new Date()))
            pattern = "昨天 HH:mm";
        else
            pattern = "yyyy-MM-dd HH:mm";

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(date);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) &&
                (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
    }

    public static boolean isYesterday(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        // Stepping date2 back one day lets Calendar handle the change of year: when date2 is
        // January 1, the day before is December 31 of the previous year, and the YEAR check then
        // matches.
        cal2.add(Calendar.DAY_OF_YEAR, -1);
        return (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) &&
                (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));

    }
}
