package com.ralsario.onlineservice.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the service evaluation (one per star, lowest first): its description and the
 * shortcut tags the customer may pick.
 */
public class OnlineEvalueateBean {
    private String desc;
    private List<String> shortcuts = new ArrayList<String>();

    /** Each entry: {"desc": "...", "shortcuts": ["...", ...]}; a missing key throws. */
    public static List<OnlineEvalueateBean> createByJson(JSONArray array) throws JSONException {
        List<OnlineEvalueateBean> list = new ArrayList<OnlineEvalueateBean>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            OnlineEvalueateBean bean = new OnlineEvalueateBean();
            bean.desc = item.getString("desc");
            JSONArray tags = item.getJSONArray("shortcuts");
            for (int j = 0; j < tags.length(); j++) {
                bean.shortcuts.add(tags.getString(j));
            }
            list.add(bean);
        }
        return list;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getShortcuts() {
        return shortcuts;
    }
}
