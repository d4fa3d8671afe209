package com.ralsario.tinkerfix.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-tolerant readers over org.json: each getter returns its default instead of throwing. The
 * String overloads parse the text first, so unparseable text also yields the default.
 */
public class JSONUtils {

    /**
     * Static-only class. Throwing here stops instantiation, even through reflection.
     */
    private JSONUtils() {

        throw new AssertionError();
    }


    /**
     * Shared by every getter. Setting it false only silences stack traces; defaults are still
     * returned the same way.
     */
    public static boolean isPrintException=true;

    /**
     * Get a long value from a JSONObject. Can pass in a default value to avoid
     * try...catch.
     *
     * @param json
     *            the JSONObject to get the long from.
     * @param key
     *            the key to get the long from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a long.
     * @return the long value if one can be found, otherwise the default value.
     */
    public static Long getLong(JSONObject json, String key, Long defaultV) {
        Long result = defaultV;
        // has(key) keeps an absent key from reaching getLong, so only a present value that cannot
        // be converted throws and is printed. org.json converts numbers and numeric strings and
        // truncates fractions, so 3.7 gives 3.
        if (json != null && key != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                result = json.getLong(key);
            } catch (JSONException e) {
                if(isPrintException){

                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a long value from a JSONObject. Can pass in a default value to avoid
     * try...catch.
     *
     * @param json
     *            the JSONObject to get the long from.
     * @param key
     *            the key to get the long from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a long.
     * @return the long value if one can be found, otherwise the default value.
     */
    public static Long getLong(String json, String key, Long defaultV) {
        Long result = defaultV;
        // Each String overload parses the whole text on every call. To read several keys, parse
        // once and use the JSONObject overload.
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                result = getLong(new JSONObject(json), key, defaultV);
            } catch (JSONException e) {
                if(isPrintException){

                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a long value from a JSONObject. Can pass in a default value to avoid
     * try...catch.
     *
     * @param json
     *            the JSONObject to get the long from.
     * @param key
     *            the key to get the long from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a long.
     * @return the long value if one can be found, otherwise the default value.
     */
    public static long getLong(JSONObject json, String key, long defaultV) {
        // Long.valueOf makes the call resolve to the boxed overload instead of this one. The boxed
        // default is never null, so the Long returned is never null and unboxing it cannot throw.
        return getLong(json, key, Long.valueOf(defaultV));
    }

    /**
     * Get a long value from a JSONObject. Can pass in a default value to avoid
     * try...catch.
     *
     * @param json
     *            the JSONObject to get the long from.
     * @param key
     *            the key to get the long from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a long.
     * @return the long value if one can be found, otherwise the default value.
     */
    public static long getLong(String json, String key, long defaultV) {
        return getLong(json, key, Long.valueOf(defaultV));
    }

    /**
     * Get an int value from a JSONObject. Can pass in a default value to avoid
     * try...catch.
     *
     * @param json
     *            the JSONObject to get the int from.
     * @param key
     *            the key to get the int from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to an int.
     * @return the int value if one can be found, otherwise the default value.
     */
    public static Integer getInt(JSONObject json, String key, Integer defaultV) {
        Integer result = defaultV;
        // As with getLong, a fractional number is truncated, e.g. 2.9 gives 2.
        if (json != null && key != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                result = json.getInt(key);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get an int value from a JSONObject. Can pass in a default value to avoid
     * try...catch.
     *
     * @param json
     *            the JSONObject to get the int from.
     * @param key
     *            the key to get the int from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to an int.
     * @return the int value if one can be found, otherwise the default value.
     */
    public static Integer getInt(String json, String key, Integer defaultV) {
        Integer result = defaultV;
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                result = getInt(new JSONObject(json), key, defaultV);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get an int value from a JSONObject. Can pass in a default value to avoid
     * try...catch.
     *
     * @param json
     *            the JSONObject to get the int from.
     * @param key
     *            the key to get the int from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to an int.
     * @return the int value if one can be found, otherwise the default value.
     */
    public static int getInt(JSONObject json, String key, int defaultV) {
        // Boxing the default selects the Integer overload. Its result is then never null, so
        // unboxing it cannot throw.
        return getInt(json, key, Integer.valueOf(defaultV));
    }

    /**
     * Get an int value from a JSONObject. Can pass in a default value to avoid
     * try...catch.
     *
     * @param json
     *            the JSONObject to get the int from.
     * @param key
     *            the key to get the int from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to an int.
     * @return the int value if one can be found, otherwise the default value.
     */
    public static int getInt(String json, String key, int defaultV) {
        return getInt(json, key, Integer.valueOf(defaultV));
    }

    /**
     * Get a double value from a JSONObject. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the double from.
     * @param key
     *            the key to get the double from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a double.
     * @return the double value if one can be found, otherwise the default
     *         value.
     */
    public static Double getDouble(JSONObject json, String key, Double defaultV) {
        Double result = defaultV;
        if (json != null && key != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                result = json.getDouble(key);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a double value from a JSONObject. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the double from.
     * @param key
     *            the key to get the double from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a double.
     * @return the double value if one can be found, otherwise the default
     *         value.
     */
    public static Double getDouble(String json, String key, Double defaultV) {
        Double result = defaultV;
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                result = getDouble(new JSONObject(json), key, defaultV);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a double value from a JSONObject. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the double from.
     * @param key
     *            the key to get the double from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a double.
     * @return the double value if one can be found, otherwise the default
     *         value.
     */
    public static double getDouble(JSONObject json, String key, double defaultV) {
        // Boxing the default selects the Double overload. Its result is then never null, so
        // unboxing it cannot throw.
        return getDouble(json, key, Double.valueOf(defaultV));
    }

    /**
     * Get a double value from a JSONObject. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the double from.
     * @param key
     *            the key to get the double from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a double.
     * @return the double value if one can be found, otherwise the default
     *         value.
     */
    public static double getDouble(String json, String key, double defaultV) {
        return getDouble(json, key, Double.valueOf(defaultV));
    }

    /**
     * Get a String value from a JSONObject. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the String from.
     * @param key
     *            the key to get the String from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a String.
     * @return the String value if one can be found, otherwise the default
     *         value.
     */
    public static String getString(JSONObject json, String key, String defaultV) {
        String result = defaultV;
        if (json != null && key != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                // org.json returns a non-string value in string form: 5 becomes "5", and a nested
                // object becomes its JSON text. getStringCascade relies on this.
                result = json.getString(key);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a String value from a JSONObject. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the String from.
     * @param key
     *            the key to get the String from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a String.
     * @return the String value if one can be found, otherwise the default
     *         value.
     */
    public static String getString(String json, String key, String defaultV) {
        String result = defaultV;
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                result = getString(new JSONObject(json), key, defaultV);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Follows a path of nested keys. Each step reads one key and parses the resulting string as
     * the next JSON text. For {"a":{"b":"x"}} with keys "a","b" the result is "x". Empty json
     * gives defaultV, and with no keys json is returned unchanged.
     */
    public static String getStringCascade(String json, String defaultV,
                                          String... keys) {
        String result = defaultV;
        if (json != null && !TextUtils.isEmpty(json)) {
            for(String key:keys){

                // A missing key returns defaultV here, and later keys are then read from defaultV
                // as JSON text. The null check below ends the walk early only when defaultV is
                // null.
                json= getString(json, key, defaultV);
                if(json==null){
                    return defaultV;
                }
            }
            result=json;

        }
        return result;
    }


    /**
     * Get a String array value from a JSONObject containing a JSONArray.
     * Useful in situations where you know the server will return a JSONArray
     * that you want to convert to a String[]. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the String[] from.
     * @param key
     *            the key to get the String[] from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a String[].
     * @return the String[] value if one can be found, otherwise the default
     *         value.
     */
    public static String[] getStringArray(JSONObject json, String key,
                                          String[] defaultV) {
        String[] result = defaultV;
        if (json != null && key != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                JSONArray arr = json.getJSONArray(key);
                if (arr != null) {
                    // Values are filled into a local array that is assigned only after the loop. A
                    // failure on any element therefore returns defaultV, never a partial array. An
                    // empty JSON array gives a zero-length array, not the default.
                    String[] values = new String[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        values[i] = arr.getString(i);
                    }
                    result = values;
                }

            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a String array value from a JSONObject containing a JSONArray.
     * Useful in situations where you know the server will return a JSONArray
     * that you want to convert to a String[]. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the String[] from.
     * @param key
     *            the key to get the String[] from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a String[].
     * @return the String[] value if one can be found, otherwise the default
     *         value.
     */
    public static String[] getStringArray(String json, String key,
                                          String[] defaultV) {
        String[] result = defaultV;
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                result = getStringArray(new JSONObject(json), key, defaultV);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a List<String> value from a JSONObject containing a JSONArray.
     * Useful in situations where you know the server will return a JSONArray
     * that you want to convert to a List<String>. Can pass in a default value
     * to avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the List<String> from.
     * @param key
     *            the key to get the List<String> from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a List<String>.
     * @return the List<String> value if one can be found, otherwise the default
     *         value.
     */
    public static List<String> getStringList(JSONObject json, String key,
                                             List<String> defaultV) {
        List<String> result = defaultV;
        if (json != null && key != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                JSONArray arr = json.getJSONArray(key);
                if (arr != null) {
                    // As in getStringArray, a failing element leaves the default, and an empty
                    // JSON array gives an empty list.
                    List<String> values = new ArrayList<String>();
                    for (int i = 0; i < arr.length(); i++) {
                        values.add(arr.getString(i));
                    }
                    result = values;
                }

            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a List<String> value from a JSONObject containing a JSONArray.
     * Useful in situations where you know the server will return a JSONArray
     * that you want to convert to a List<String>. Can pass in a default value
     * to avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the List<String> from.
     * @param key
     *            the key to get the List<String> from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a String[].
     * @return the List<String> value if one can be found, otherwise the default
     *         value.
     */
    public static List<String> getStringList(String json, String key,
                                             List<String> defaultV) {
        List<String> result = defaultV;
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                result = getStringList(new JSONObject(json), key, defaultV);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a JSONObject value from a JSONObject. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the JSONObject from.
     * @param key
     *            the key to get the JSONObject from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a JSONObject.
     * @return the JSONObject value if one can be found, otherwise the default
     *         value.
     */
    public static JSONObject getJSONObject(JSONObject json, String key,
                                           JSONObject defaultV) {
        JSONObject result = defaultV;
        if (json != null && key != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                // A present value of another type, such as a string or an array, throws and falls
                // back to defaultV.
                result = json.getJSONObject(key);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a JSONObject value from a JSONObject. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the JSONObject from.
     * @param key
     *            the key to get the JSONObject from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a JSONObject.
     * @return the JSONObject value if one can be found, otherwise the default
     *         value.
     */
    public static JSONObject getJSONObject(String json, String key,
                                           JSONObject defaultV) {
        JSONObject result = defaultV;
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                result = getJSONObject(new JSONObject(json), key, defaultV);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a JSONArray value from a JSONObject. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the JSONArray from.
     * @param key
     *            the key to get the JSONArray from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a JSONArray.
     * @return the JSONArray value if one can be found, otherwise the default
     *         value.
     */
    public static JSONArray getJSONArray(JSONObject json, String key,
                                         JSONArray defaultV) {
        JSONArray result = defaultV;
        if (json != null && key != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                // A present value that is not an array, such as a string or an object, throws and
                // falls back to defaultV.
                result = json.getJSONArray(key);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a JSONArray value from a JSONObject. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the JSONArray from.
     * @param key
     *            the key to get the JSONArray from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a JSONArray.
     * @return the JSONArray value if one can be found, otherwise the default
     *         value.
     */
    public static JSONArray getJSONArray(String json, String key,
                                         JSONArray defaultV) {
        JSONArray result = defaultV;
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                result = getJSONArray(new JSONObject(json), key, defaultV);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Get a boolean value from a JSONObject. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the boolean from.
     * @param key
     *            the key to get the boolean from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a boolean.
     * @return the boolean value if one can be found, otherwise the default
     *         value.
     */
    public static boolean getBoolean(JSONObject json, String key,
                                     Boolean defaultV) {
        // defaultV is unboxed whenever the fallback is taken, so it must not be null or a
        // NullPointerException is thrown. org.json also accepts the strings "true" and "false",
        // ignoring case.
        boolean result;

        if (json != null && key != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                result = json.getBoolean(key);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
                result = defaultV;
            }
        } else {
            result = defaultV;
        }

        return result;
    }

    /**
     * Get a boolean value from a JSONObject. Can pass in a default value to
     * avoid try...catch.
     *
     * @param json
     *            the JSONObject to get the boolean from.
     * @param key
     *            the key to get the boolean from the JSONObject.
     * @param defaultV
     *            this defaults returned if the JSONObject is null, or if the
     *            JSONObject does not have a value for the key, or if the value
     *            for the key cannot be parsed to a boolean.
     * @return the boolean value if one can be found, otherwise the default
     *         value.
     */
    public static boolean getBoolean(String json, String key,
                                     Boolean defaultV) {
        boolean result;
        // isEmpty also covers null, so a null json falls back to defaultV.
        if (TextUtils.isEmpty(json)) {
            result = defaultV;
        } else {
            try {
                result = getBoolean(new JSONObject(json), key, defaultV);
            } catch (JSONException e) {
                if(isPrintException){
                    e.printStackTrace();
                }
                result = defaultV;
            }
        }
        return result;
    }
}
