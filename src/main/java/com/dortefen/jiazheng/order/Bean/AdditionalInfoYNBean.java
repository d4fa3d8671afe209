/*
 * A yes/no extra option whose value is 1 when selected and 0 otherwise. That value goes into both
 * the order parameters and the description parameters.
 */
package com.dortefen.jiazheng.order.Bean;

import com.dortefen.jiazheng.order.modle.MyParamMap;

import java.util.Map;

public class AdditionalInfoYNBean extends AdditionalInfoBean {
    public AdditionalInfoYNBean() {
        super();
    }

    @Override
    public Map getOrderParam() {
        MyParamMap map = new MyParamMap();
        // key is inherited from AdditionalInfoBean; the order map holds one entry, that key mapped
        // to 1 or 0.
        map.put(key, getVaule());
        return map;
    }

    @Override
    public Map getDescParam() {
        MyParamMap map = new MyParamMap();
        // The description map always uses the fixed key "1" and the value as a string, for example
        // "1" → "0" when not selected.
        map.put("1", "" + getVaule());
        return map;
    }

    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public Object getVaule() {
        return isSelect ? 1 : 0;
    }
}
