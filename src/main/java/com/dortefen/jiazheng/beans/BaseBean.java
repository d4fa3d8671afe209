/*
 * Turns a JSON string into an object of the type the given TypeToken describes, building a new
 * Gson on each call and returning null for empty input instead of parsing.
 */
package com.dortefen.jiazheng.beans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.android.lib.commons.StringUtils;

public class BaseBean {
    private final static String TAG = "BaseBean.java";

    static public <T> T parseObject(String data, TypeToken<T> dtoType) {
        if (StringUtils.isEmpty(data)) {
            return null;
        } else {
            Gson gson = new Gson();
            // Using the TypeToken's Type keeps generic targets such as lists of beans intact
            // through fromJson.
            return gson.fromJson(data, dtoType.getType());
        }
    }
}
