/*
 * Turns the check response JSON into a TinkerCheckBean, reading the top-level code, message and
 * random code, plus an optional nested data object with the patch details.
 */
package com.ralsario.tinkerfix.bean;

import com.ralsario.tinkerfix.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tinker升级功能对返回值的解析{@link TinkerFixParse}的实现类
 */
public class TinkerFixParseImpl implements TinkerFixParse {

    /**
     * 将字符串数据解析成为{@link TinkerCheckBean}对象
     *
     * @param fixResult json字符串
     * @return tinker升级功能返回值封装类的对象
     */
    @Override
    public TinkerCheckBean parse(String fixResult) {
        TinkerCheckBean bean = new TinkerCheckBean();
        try {
            // Malformed input throws JSONException, which is caught below, so the caller still
            // gets a bean with default fields and never null.
            JSONObject parentJson = new JSONObject(fixResult);
            JSONObject jsonObject = JSONUtils.getJSONObject(parentJson, "data", null);
            // Missing fields fall back to -1 or an empty string, so an absent code reads as -1,
            // which the presenter does not treat as success.
            bean.setCode(JSONUtils.getInt(parentJson, "code", -1));
            bean.setCodeMsg(JSONUtils.getString(parentJson, "codeMsg", ""));
            bean.setRandomcode(JSONUtils.getString(parentJson, "randomcode", ""));
            // When the data key is absent, the bean's data stays unset and the presenter goes no
            // further than the top-level code.
            if (jsonObject != null) {
                TinkerCheckBean.DataBean dataBean = new TinkerCheckBean.DataBean();
                dataBean.setCode(JSONUtils.getInt(jsonObject, "code", -1));
                dataBean.setMd5(JSONUtils.getString(jsonObject, "md5", ""));
                dataBean.setFixUrl(JSONUtils.getString(jsonObject, "fixUrl", ""));
                dataBean.setCreateTime(JSONUtils.getLong(jsonObject, "createTime", -1L));
                dataBean.setExtend(JSONUtils.getString(jsonObject, "extend", ""));
                bean.setData(dataBean);
            }
        } catch (JSONException e) {
            // The bean keeps whatever fields were set before the parse failed.
            e.printStackTrace();
        }
        return bean;
    }


}
