package com.dortefen.jiazheng.bean;

import com.dortefen.android.lib.network.BaseType;

import org.json.JSONTokener;

import java.io.Serializable;

/**
 * One parsed answer of the service: its code (0 is success), message, the raw response text,
 * "data" as an unread tokener, and the bean that "data" was read into.
 */
public class CommonBean implements BaseType, Serializable {
    private int code = -1;
    private String codeMsg;
    private String sHttpResult;
    private transient JSONTokener data;
    private transient Object bean;
    private String tag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public String getsHttpResult() {
        return sHttpResult;
    }

    public void setsHttpResult(String sHttpResult) {
        this.sHttpResult = sHttpResult;
    }

    public JSONTokener getData() {
        return data;
    }

    public void setData(JSONTokener data) {
        this.data = data;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
