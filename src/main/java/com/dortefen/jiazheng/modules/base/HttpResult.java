package com.dortefen.jiazheng.modules.base;

/**
 * The service's answer envelope as Retrofit reads it: code (0 is success), codeMsg and data.
 */
public class HttpResult<T> {
    public int code;
    public String codeMsg;
    public T data;

    public boolean isFail() {
        return code != 0;
    }
}
