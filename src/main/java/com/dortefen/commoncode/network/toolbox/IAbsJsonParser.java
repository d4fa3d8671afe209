package com.dortefen.commoncode.network.toolbox;

import org.json.JSONException;

/**
 * json parse.
 * 
 * @param <T>
 *            parse type
 */
public interface IAbsJsonParser<T> {

    /**
     * JsonRequest passes the decoded response body text here and casts the result to its own type.
     */
    public T parse(String json) throws JSONException;
}
