/*
 * Parses a JSON array into a list of AllCategoryBigBean with Gson. The first method returns the
 * parsed list, and Gson gives null for null input. The second appends the parsed items to the
 * given list and returns that same list, or null if the list passed in was null.
 */
package com.dortefen.jiazheng.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AllCategoryBean {

    /**
     * The empty ArrayList is replaced by Gson's result, so a null or empty input string returns
     * null rather than an empty list.
     */
    public ArrayList<AllCategoryBigBean> AllCategoryBean(String result) {
        ArrayList<AllCategoryBigBean> info = new ArrayList<AllCategoryBigBean>();
        Type type = new TypeToken<List<AllCategoryBigBean>>() {}.getType();
        Gson gson = new Gson();
        info = gson.fromJson(result, type);
        return info;
    }

    public ArrayList<AllCategoryBigBean> AllCategoryBean(ArrayList<AllCategoryBigBean> info,String result) {
        ArrayList<AllCategoryBigBean> infos = new ArrayList<AllCategoryBigBean>();
        Type type = new TypeToken<List<AllCategoryBigBean>>() {}.getType();
        Gson gson = new Gson();
        infos = gson.fromJson(result, type);
        // Nothing is appended if either list is null; a null info is returned as is.
        if (info != null && infos != null) {
            info.addAll(infos);
        }
        return info;
    }
}
