/*
 * Turns a JSON string into a T; parsing may throw JSONException.
 */
package com.ralsario.lib.web;

import org.json.JSONException;

/** 解析Json字符串接口 */
public interface JsonParser<T> {

	public T parse(String json) throws JSONException;

}
