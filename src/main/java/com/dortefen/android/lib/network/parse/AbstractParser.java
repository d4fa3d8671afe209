/*
 * Gives the Parser methods a default that throws JSONException, so a concrete parser overrides
 * only the input forms it accepts and any other call fails. Through JSONUtils.consume2, that
 * failure becomes a CommParseException.
 */
package com.dortefen.android.lib.network.parse;

import com.dortefen.android.lib.network.BaseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "WeakerAccess" })
public abstract class AbstractParser<T extends BaseType> implements Parser<T> {

    @Override
    public T parse(String content) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    @Override
    public T parse(JSONObject jo) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");

    }

    @Override
    public T parseArray(JSONArray array, JSONArray array1 ) throws JSONException{
        throw new JSONException("Unexpected JSONArray parse type encountered.");

    }
}
