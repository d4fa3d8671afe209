package com.dortefen.jiazheng.bean;

/**
 * Base of the beans that NetworkProxy reads from the whole answer (its code, codeMsg and data
 * together) instead of from "data" alone.
 */
public class BaseJsonarrayBean {
    private int code;
    private String codeMsg;

    public int getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }
}
