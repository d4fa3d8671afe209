package com.dortefen.android.lib.commons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换
 */
public class DateUtils {

    /**
     * Formats a time in milliseconds with the given pattern, e.g. "yyyy-MM-dd HH:mm".
     */
    public static String longToData(long time, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Compares the two dates at the precision of the pattern: date is parsed with it and other is
     * cut to it. Gives 1 when date is later, -1 when earlier and 0 when they are the same.
     */
    public static int compareTwoDate(String date, Date other, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date first = sdf.parse(date);
        Date second = sdf.parse(sdf.format(other));
        return first.compareTo(second);
    }
}
