/*
 * Contract for turning server JSON, given as text, an object or two arrays, into a BaseType
 * result. JSON errors propagate as JSONException.
 */
package com.dortefen.android.lib.network.parse;

import com.dortefen.android.lib.network.BaseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器返回的 json 解析为 BaseType
 */
public interface Parser<T extends BaseType> {

    T parse(String content) throws JSONException;

    T parse(JSONObject jo) throws JSONException;

    T parseArray(JSONArray array, JSONArray array1) throws JSONException;
}
