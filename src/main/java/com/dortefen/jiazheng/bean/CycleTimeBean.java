/*
 * Holds one periodic-service selection: a list of time-slot strings, a chosen start time, and the
 * slots found to clash. The slot strings are read by fixed offsets: the character at index 2 is a
 * weekday character, and the text from index 4 holds a time range split by "-". getWeekNum turns
 * those weekday characters into 1 to 7 (0 for anything else), and the format methods build
 * comma-joined strings from the slots.
 */
package com.dortefen.jiazheng.bean;

import android.text.TextUtils;

import com.dortefen.jiazheng.activity.ChangqiServiceTimeActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class CycleTimeBean implements Serializable {

    private ArrayList<String> timeDuanList = new ArrayList<String>();
    private String startTime = "";
    private ArrayList<String> clashTimeList = new ArrayList<String>();

    public CycleTimeBean() {

    }

    /**
     * Linear search that returns the index of the first slot starting with the given prefix, or
     * -1. removeTimeDuan and getClashTimeDuan use it to find a slot by its leading label.
     */
    public int startContains(String compV) {
        if (timeDuanList.size() > 0) {
            for (int i = 0; i < timeDuanList.size(); i++) {
                if (timeDuanList.get(i).startsWith(compV)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void addTimeDuan(String value) {
        timeDuanList.add(value);
    }

    /**
     * Removes only the first matching slot; no match leaves the list unchanged.
     */
    public void removeTimeDuan(String value) {
        int i = startContains(value);
        if (i >= 0) {
            timeDuanList.remove(i);
        }
    }

    public String getTimeDuan(int i) {
        return timeDuanList.get(i);
    }

    /**
     * Returns the live list, so changes made by callers change this bean.
     */
    public ArrayList<String> getClashTimeList() {
        return clashTimeList;
    }

    public int getTimeDuanCount() {
        return timeDuanList.size();
    }

    public void setStartTime(String value) {
        startTime = value;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * The first 10 characters of startTime are the date and its second-to-last character is a
     * weekday. The first slot with the same weekday supplies the text from index 4 up to its first
     * "-". If no slot matches, the result is the date followed by " :00".
     */
    public String getStartTimeFormat() {
        String dateStr = startTime.substring(0, 10);
        String dateStr2 = "";
        String weekStr = startTime.substring(startTime.length() - 2, startTime.length() - 1);
        String weekStr1 = "";

        for (int i = 0; i < timeDuanList.size(); i++) {
            weekStr1 = timeDuanList.get(i).substring(2, 3);
            if (weekStr.equals(weekStr1)) {
                dateStr2 = timeDuanList.get(i).substring(4,
                        timeDuanList.get(i).indexOf("-"));
                break;
            }
        }
        return dateStr + " " + dateStr2 + ":00";
    }

    public boolean isChoosedStartTime() {
        return !TextUtils.isEmpty(startTime);
    }

    public String getChoosedWeek() {
        String week = "";
        if (timeDuanList != null || timeDuanList.size() > 0) {
            for (int i = 0; i < timeDuanList.size(); i++) {
                // Slots whose weekday character is not in the table give 0 and are skipped. The
                // trailing comma is then removed, so slots for days 1 and 3 give "1,3".
                String temp = timeDuanList.get(i).substring(2, 3);
                int value = getWeekNum(temp);
                if(value>0){
                	  week = week + value + ",";
                }
              
            }

            if (week.indexOf(",") >= 0) {
                week = week.substring(0, week.length() - 1);
            }

        }
        return week;
    }

    public int getWeekNum(String value) {
		if ("一".equals(value)) {
			return 1;
		} else if ("二".equals(value)) {
			return 2;
		} else if ("三".equals(value)) {
			return 3;
		} else if ("四".equals(value)) {
			return 4;
		} else if ("五".equals(value)) {
			return 5;
		} else if ("六".equals(value)) {
			return 6;
		} else if ("日".equals(value)) {
			return 7;
		}
		return 0;
	}

    public String getTimeDuanFormart() {
        String value = "";
        String timeStr = "";
        for (int i = 0; i < getTimeDuanCount(); i++) {
            timeStr = getTimeDuan(i);
            int week = getWeekNum(timeStr.substring(2, 3));

            // Example: a weekday-2 slot whose text from index 4 is "8-10" becomes "2~8~10"; slots
            // are joined by commas with no trailing comma.
            timeStr = timeStr.substring(4).replace("-", "~");
            value = value + week + "~" + timeStr + ",";
        }
        if (value.indexOf(",") >= 0) {
            value = value.substring(0, value.length() - 1);
        }

        return value;
    }

    public String[] getClashTimeDuan(String[] params) {
        String[] clashTime = null;
        if (params != null && params.length > 0) {
            clashTime = new String[params.length];
            for (int i = 0; i < params.length; i++) {
                // Each parameter is moved one day forward in a 1 to 7 cycle: 1 becomes 2, and 6
                // becomes 7 (7 % 7 = 0, then mapped to 7). The label for that day is used as a
                // slot prefix. clashTimeList keeps growing across calls and is never cleared here.
                int value = Integer.valueOf(params[i]);
                value = (value + 1) % 7;
                if (value == 0) {
                    value = 7;
                }
                String week = ChangqiServiceTimeActivity.getWeekString(value);

                int ct = startContains(week);
                clashTime[i] = timeDuanList.get(ct);
                clashTimeList.add(timeDuanList.get(ct));
            }
        }
        return clashTime;
    }

    /**
     * An empty list gives null rather than an empty array.
     */
    public String[] getPeriodicServiceTime() {
        if (timeDuanList != null && timeDuanList.size() > 0) {
            return timeDuanList.toArray(new String[timeDuanList.size()]);
        }
        return null;
    }

}
