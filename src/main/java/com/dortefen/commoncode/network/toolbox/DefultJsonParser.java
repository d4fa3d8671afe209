/*
 * Ignores its input and returns null for any JSON string.
 */
package com.dortefen.commoncode.network.toolbox;

import org.json.JSONException;

public class DefultJsonParser<T> implements IAbsJsonParser {

    @Override
    public T parse(String json) throws JSONException {
        return null;
    }
}
