/*
 * Holds the parts of one API answer: its code, its message, the raw text, and a tokener over the
 * data.
 */
package com.dortefen.ralsario.http;

import com.dortefen.android.lib.network.BaseType;

import java.io.Serializable;

import org.json.JSONTokener;

/**
 * 接口返回的公共结构：{"code": int, "codeMsg": "...", "data": ...}。data 只在 code 为 0 时设置
 */
public class CommonBeanInLib implements BaseType, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays at -100 until setCode is called.
     */
    private int code = -100;

    private String codeMsg;

    /** The whole answer as received. */
    private String sHttpResult;

    /**
     * Transient, so it is not serialized and is null on a deserialized copy; the other fields come
     * through.
     */
    private transient JSONTokener data;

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
}
