package com.ralsario.tinkerfix.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * tinker升级功能接口的请求参数封装类
 */
public class TinkerRequestParam {


    private Map<String, String> rqParam = new HashMap<>();
    private Map<String, String> headerParam = new HashMap<>();

    /**
     * 获取请求的头信息
     *
     * @return 返回请求的头信息
     */
    public Map<String, String> getHeaderParam() {
        return headerParam;
    }

    /**
     * 设置请求的头信息
     *
     * @param headerParam 请求的头信息
     */
    public void setHeaderParam(Map<String, String> headerParam) {
        this.headerParam = headerParam;
    }

    /**
     * 设置请求的头信息
     *
     * @param key   参数名
     * @param value 参数值
     */
    public TinkerRequestParam setHeaderParam(String key, String value) {
        if (headerParam == null) {
            headerParam = new HashMap<>();
        }
        headerParam.put(key, value);
        return this;
    }

    /**
     * 获取请求的主体参数
     *
     * @return 返回请求的主体参数
     */
    public Map<String, String> getRqParam() {
        return rqParam;
    }

    /**
     * 设置请求的主体参数
     *
     * @param rqParam 请求的主题参数
     */
    public void setRqParam(Map<String, String> rqParam) {
        this.rqParam = rqParam;
    }

    /**
     * 设置请求的主体参数
     *
     * @param key   参数名
     * @param value 参数值
     */
    public TinkerRequestParam setRqParam(String key, String value) {
        if (rqParam == null) {
            rqParam = new HashMap<>();
        }
        rqParam.put(key, value);
        return this;
    }
}
