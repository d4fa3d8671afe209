/*
 * Carries page-launch arguments as one Serializable object: a title, an int type, a login source,
 * a phone number, a target page name and an open-ended key/value map. Callers build it with a
 * title, optionally with a phone, add extras through setParam(key, value), and read them back with
 * getParam(key, default).
 */
package com.dortefen.jiazheng.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * activity intent parampter
 *
 */
public class BaseBundleBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String activity_title = "";

    /** from */
    private int type;

    /**
     * Created lazily by setParam(key, value), while setParam(HashMap) and setParams both replace
     * the reference, null included. Values put here must themselves be Serializable for the bean
     * to serialize.
     */
    protected HashMap<String, Object> param;

    private String loginfrom = "";
    private String mphone; // 手机号

    /**
     * 要跳转的页面
     */
    private String toActivity;

    public BaseBundleBean(String title, String number) {
        this.activity_title = title;
        this.mphone = number;
    }

    public HashMap<String, Object> getParam() {
        return param;
    }

    public void setParam(HashMap<String, Object> param) {
        this.param = param;
    }

    public BaseBundleBean(String title) {
        this(title, null);
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getMphone() {
        return mphone;
    }

    public void setMphone(String mphone) {
        this.mphone = mphone;
    }

    public String getLoginfrom() {
        return loginfrom;
    }

    public void setLoginfrom(String loginfrom) {
        this.loginfrom = loginfrom;
    }

    public void setToActivity(String toActivity) {
        this.toActivity = toActivity;
    }

    public String getToActivity() {
        return toActivity;
    }

    public void setParams(HashMap<String, Object> params) {
        param = params;
    }

    public void setParam(String key, Object value) {
        if (param == null) {
            param = new HashMap<String, Object>();
        }
        param.put(key, value);
    }

    /**
     * Falls back to defaultValue when the map is null, the key is absent or the key maps to null;
     * with {"id":5}, getParam("id",0) gives 5 and getParam("x",0) gives 0.
     */
    public Object getParam(String key, Object defaultValue) {
        if (param != null) {
            Object value = param.get(key);
            if (value != null) {
                defaultValue = value;
            }
        }

        return defaultValue;
    }
}
