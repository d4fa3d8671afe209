/*
 * Static helpers that turn org.json failures into a CommParseException carrying the shared
 * DATA_EXCEPTION message, so callers handle one exception type.
 */
package com.dortefen.android.lib.network.parse;

import com.dortefen.android.lib.network.BaseType;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONUtils {
    public static final String DATA_EXCEPTION = "数据错误，请反馈一下吧";

    public static BaseType consume2(Parser<? extends BaseType> parser, String jsonStr) throws CommParseException {
        BaseType result;
        try {
            // Delegates to parse(String). The JSONException's own message is not kept in the
            // thrown exception.
            result = parser.parse(jsonStr);
        } catch (JSONException e) {
            throw new CommParseException(DATA_EXCEPTION);
        }
        return result;
    }

    public static String[] jsonArray2Array(JSONArray jsonArray) throws CommParseException {
        String[] strArray = null;
        // Null and empty arrays both return null rather than an empty array. Otherwise element i
        // maps to index i, so ["a","b"] gives {"a","b"}, and any JSONException from getString
        // aborts the whole conversion.
        if (jsonArray != null && jsonArray.length() != 0) {
            int len = jsonArray.length();
            strArray = new String[len];
            try {
                for (int i = 0; i < len; i++) {
                    strArray[i] = jsonArray.getString(i);
                }
            } catch (JSONException e) {
                throw new CommParseException(DATA_EXCEPTION);
            }
        }
        return strArray;
    }
}
