/*
 * Checks DateUtils.compareTwoDate, which compares a text date with a Date at the precision of the
 * given pattern. Only the sign of the result is used, and text that does not fit the pattern
 * throws ParseException.
 */
package com.dortefen.android.lib.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void datesAreComparedAtThePrecisionOfThePattern() throws Exception {
        Calendar today = Calendar.getInstance();
        // Today's date as yyyy-MM-dd compares equal to new Date() because the pattern drops the
        // time of day.
        String todayText = DateUtils.longToData(today.getTimeInMillis(), "yyyy-MM-dd");
        // Moving the calendar one day ahead gives the text for tomorrow, which must compare as
        // later.
        today.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = DateUtils.longToData(today.getTimeInMillis(), "yyyy-MM-dd");

        assertEquals(0, DateUtils.compareTwoDate(todayText, new Date(), "yyyy-MM-dd"));
        assertTrue(DateUtils.compareTwoDate(tomorrow, new Date(), "yyyy-MM-dd") > 0);
        assertTrue(DateUtils.compareTwoDate("1990-01-01", new Date(), "yyyy-MM-dd") < 0);
    }

    @Test(expected = ParseException.class)
    public void aDateNotInThePatternCannotBeCompared() throws Exception {
        DateUtils.compareTwoDate("01/02/1990", new Date(), "yyyy-MM-dd");
    }
}
