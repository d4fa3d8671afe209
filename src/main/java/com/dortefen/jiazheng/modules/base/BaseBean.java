package com.dortefen.jiazheng.modules.base;

/**
 * A response read straight from the body (not through HttpResult): the server's code (0 is
 * success) and its message; each subclass adds its own data.
 */
public class BaseBean {

    private int code;
    private String codeMsg;

    public int getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }
}
