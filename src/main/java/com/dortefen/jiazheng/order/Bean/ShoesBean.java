/*
 * A count-based shoe-shine option. shoeshinetime maps a shoe count, stored as a string key, to a
 * duration. The current count (num) selects the duration sent with the order. The largest key sets
 * the upper limit on the count, computed on first use.
 */
package com.dortefen.jiazheng.order.Bean;

import com.dortefen.jiazheng.order.modle.MyParamMap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShoesBean extends AdditionalInfoNumBean {
    public static final String TAG_KEY = "ShoesBean";
    public int flag;
    public String title;
    public LinkedHashMap<String, Float> shoeshinetime;

    public ShoesBean() {
        // numMax 0 marks the limit as not yet computed, so getNumMax derives it from the map keys.
        numMax = 0;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Looks the duration up by the string form of num; num 3 reads key "3". It returns -1 when the
     * map is null or the count has no entry.
     */
    public float getDuration() {
        float f = -1;
        if (shoeshinetime != null) {
            Float t = shoeshinetime.get("" + num);
            if (t == null) {
                f = -1;
            } else {
                f = t;
            }
        }
        return f;
    }

    public Map<String, Float> getShoeshinetime() {
        return shoeshinetime;
    }

    public void setShoeshinetime(LinkedHashMap<String, Float> shoeshinetime) {
        this.shoeshinetime = shoeshinetime;
    }

    /**
     * Parses each key as an int and keeps the largest: keys "1", "2" and "4" give 4. A non-numeric
     * key throws NumberFormatException. Once the limit is above 0 it is kept, so later map changes
     * are not seen. If every key is 0 or less, it is recomputed on each call.
     */
    @Override
    public int getNumMax() {
        if (numMax == 0 && shoeshinetime != null) {
            Iterator<String> stringIterator = shoeshinetime.keySet().iterator();
            while (stringIterator.hasNext()) {
                int temp = Integer.valueOf(stringIterator.next());
                numMax = Math.max(numMax, temp);
            }
        }
        return numMax;
    }

    @Override
    public void setKey(String key) {
        super.setKey(key);
        if (shoeshinetime == null) {

        }
    }

    /**
     * shoeshinetype is always 2. shoeshineduration is -1 when getDuration finds no entry for num.
     */
    @Override
    public Map getOrderParam() {
        MyParamMap map = new MyParamMap();
        map.put("shoeshinetype", 2);
        map.put("shoeshinecount", num);
        map.put("shoeshineduration", getDuration());
        return map;
    }

    @Override
    public Map getDescParam() {
        // Uses the fixed description key "2", where the yes/no option uses "1", with the count as
        // a string.
        MyParamMap map = new MyParamMap();
        map.put("2", "" + num);
        return map;
    }

    @Override
    public String toString() {
        return "ShoesBean{" + "flag=" + flag + ", title='" + title + '\'' + ", shoeshinetime="
            + shoeshinetime + '}' + super.toString();
    }
}
