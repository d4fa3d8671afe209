/*
 * Holds one day's appointment choices: the available time slots (data), the extra-dispatch slots
 * (jpData), the raw date and weekday, the price, the hour count and the chosen time string. Lists
 * and arrays are converted both ways. An empty list is stored as a null array, so hasData and
 * getList treat "no slots" and "never set" the same way. getDate formats the stored yyyy-MM-dd
 * date for display, while getResultDate returns it unchanged for callers that need the raw form.
 * The time string is split by position, so getTrueTme and getStartTime depend on its fixed layout.
 */
package com.dortefen.jiazheng.order.Bean;

import com.dortefen.jiazheng.bean.PriceBean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 预约时间的JavaBean
 */

public class AppointmentTimeBean implements Serializable {
    public static final String TAG_KEY = "AppointmentTimeBean";
    String data[];// 预约时间的list数据
    String[] jpData;// 加派时间的list数据
    String date;// 具体日期
    String week;// 星期几
    PriceBean priceBean;// 价格Bean
    float hour; // 代表几个小时
    String time;

    public PriceBean getPriceBean() {
        return priceBean;
    }

    public void setPriceBean(PriceBean priceBean) {
        this.priceBean = priceBean;
    }

    public float getHour() {
        return hour;
    }

    public void setHour(float hour) {
        this.hour = hour;
    }

    public String getTime() {
        return time;
    }

    /**
     * Drops the last six characters and appends ":00"; a 10-character time keeps its first 4
     * characters. A null time, or one of 6 characters or fewer, gives null.
     */
    public String getTrueTme() {
        if (time != null && time.length() > 6) {
            return time.substring(0, time.length() - 6) + ":00";
        }
        return null;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    /**
     * Parses the date as yyyy-MM-dd and reformats it as MM月dd日 for display. A null date returns
     * null, and a date that fails to parse is returned unchanged.
     */
    public String getDate() {
        if (this.date == null) {
            return this.date;
        }

        try {

            Date dateObject = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(this.date);
            String resultData = new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(dateObject);
            return resultData;
        } catch (ParseException e) {
        }
        return this.date;
    }

    public String getStartTime() {
        if (time == null) {
            return time;
        }
        // Takes the text from index 11 up to the first '-' at or after index 11. The time must be
        // at least 11 characters long and have a '-' after that index, or substring throws.
        String start = time.substring(11, time.indexOf("-", 11));
        return start;
    }

    public String getResultDate() {
        return date;
    }

    /**
     * Returns null for both a null array and an empty array. The list from Arrays.asList is
     * fixed-size and writes through to data.
     */
    public List<String> getList() {
        if (data == null || data.length == 0) {
            return null;
        }
        return Arrays.asList(data);

    }

    /**
     * An empty list is stored as null, not as an empty array, so hasData returns false for it.
     */
    public void setList(List<String> list) {
        if (list == null || list.size() == 0) {
            data = null;
            return;
        }

        String[] ary = list.toArray(new String[list.size()]);
        this.data = ary;
    }

    public void setJPData(String[] jpData) {
        this.jpData = jpData;
    }

    public String[] getJPData() {
        return jpData;
    }

    /**
     * Unlike getList, an empty jpData array gives an empty list rather than null.
     */
    public List<String> getJPList() {
        if (jpData == null) {
            return null;
        }
        return Arrays.asList(jpData);
    }

    /**
     * Same null-for-empty rule as setList, applied to the extra-dispatch slots.
     */
    public void setJPList(List<String> list) {
        if (list == null || list.size() == 0) {
            jpData = null;
            return;
        }

        String[] ary = list.toArray(new String[list.size()]);
        this.jpData = ary;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * True only when data is non-null and has at least one element.
     */
    public boolean hasData() {
        return data == null || data.length <= 0 ? false : true;
    }

    @Override
    public String toString() {
        return "AppointmentTimeBean{" +
                "data=" + Arrays.toString(data) +
                ", jpData=" + Arrays.toString(jpData) +
                ", date='" + date + '\'' +
                ", week='" + week + '\'' +
                ", priceBean=" + priceBean +
                ", hour=" + hour +
                ", time='" + time + '\'' +
                '}';
    }
}
