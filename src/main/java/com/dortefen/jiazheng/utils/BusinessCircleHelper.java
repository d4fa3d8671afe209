package com.dortefen.jiazheng.utils;

import android.text.TextUtils;

import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.bean.BusinessBean;
import com.dortefen.jiazheng.bean.CarDataBean;
import com.google.gson.Gson;

/**
 * Reads the kept JSON of the car brands ({"brandlist": [{id, name, pic}], "busslist": {brand id:
 * [series]}}) and of the districts and business circles ({"arealist": [{id, name, listname}],
 * "busslist": {listname: [circles]}}).
 */
public class BusinessCircleHelper {

    /**
     * Keeps the car data in JiaZhengApplication.carbean; text that is empty or not such JSON
     * leaves it as it was.
     */
    public static void saxCarBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            CarDataBean bean = new Gson().fromJson(json, CarDataBean.class);
            if (bean != null) {
                JiaZhengApplication.carbean = bean;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The business data of the JSON text, or null when there is none. */
    public static BusinessBean saxBusinessBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, BusinessBean.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
