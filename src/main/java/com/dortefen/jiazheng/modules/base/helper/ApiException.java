package com.dortefen.jiazheng.modules.base.helper;

/**
 * A refused request: the service's code and codeMsg (code -1: the session has expired).
 */
public class ApiException extends RuntimeException {
    private final int code;
    private final String codeMsg;

    public ApiException(int code, String codeMsg) {
        super(codeMsg);
        this.code = code;
        this.codeMsg = codeMsg;
    }

    public int getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }
}
