package com.dortefen.jiazheng.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the service writes them ("yyyy-MM-dd HH:mm:ss", or shorter down to "yyyy-MM-dd").
 */
public class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** The date written in the text, or null when it is none of the service's forms. */
    public static Date StringtoDate(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next, shorter form
            }
        }
        return null;
    }

    public static Date parseDateTime(String text) {
        return StringtoDate(text);
    }

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** Epoch milliseconds of the date in the text, or 0 when there is none. */
    public static long parseToMillis(String text) {
        Date date = StringtoDate(text);
        return date == null ? 0L : date.getTime();
    }

    /** Both dates fall on the same calendar day (device time zone). */
    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return day.format(first).equals(day.format(second));
    }

    /** The day of a date as "yyyy-MM-dd" (the day line over a chat's messages). */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** Both epoch milliseconds fall on the same calendar day (device time zone). */
    public static boolean isSameDay(long first, long second) {
        return isSameDay(new Date(first), new Date(second));
    }
}
