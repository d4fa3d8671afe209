package com.dortefen.jiazheng.bean;

/**
 * The result of a payment made in another app, handed to the web page that asked for it: a code
 * and its message.
 */
public class ThirdPayBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
