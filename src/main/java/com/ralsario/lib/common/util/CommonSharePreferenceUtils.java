/*
 * Stores and reads primitive values, strings and Java-serialized objects in Android
 * SharedPreferences, picking the file either from an explicit name or from a process-wide default
 * set through init. Every accessor finds its file through getSharedPreferences, so an empty name
 * passed by any overload falls back to that default, and init should run before the short
 * overloads are used. Single-value put methods write with commit and return its boolean result.
 * setObject serializes, Base64-encodes and writes with apply, and getObject reverses that chain.
 * The put and get methods catch every exception, so a failure shows only as false or a zero-like
 * value.
 */
package com.ralsario.lib.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;

@SuppressWarnings("unchecked")
public class CommonSharePreferenceUtils {


    /**
     * Process-wide default file name, read by every short overload through getSharedPreferences;
     * it stays empty until init assigns it.
     */
    public static String spName = "";


    private CommonSharePreferenceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * Replaces the default for all later calls that pass an empty name; files already written
     * under an earlier default are not moved.
     */
    public static void init(final String name) {
        spName = name;
    }


    // Falls back to the default preference file when no name is given
    private static SharedPreferences getSharedPreferences(final String spName, final Context ctx){

        // Only the explicit name is tested for emptiness; when it is empty, the static default is
        // passed through unchecked, even if init was never called.
        return !TextUtils.isEmpty(spName) ? ctx.getSharedPreferences(spName, Context.MODE_PRIVATE)
                                          : ctx.getSharedPreferences(CommonSharePreferenceUtils.spName, Context.MODE_PRIVATE);

    }


    /*************************************************************** PUT ************************************************************/

    public static boolean putString(Context ctx, final String spName, final String key, final String value) {

        // Stays false if anything in the try block throws, so a caller cannot tell an exception
        // from a commit that returned false.
        boolean isSuccess = false;

        try {

            SharedPreferences.Editor editor = getSharedPreferences(spName, ctx).edit();
            editor.putString(key, value);
            // commit writes synchronously and returns whether the write reached storage, which is
            // where the boolean result comes from; the other put methods follow the same pattern.
            isSuccess = editor.commit();

        } catch (Exception e) {}


        return isSuccess;

    }

    /**
     * Passing "" makes getSharedPreferences use the static default, the same file the get
     * overloads reach by passing spName.
     */
    public static boolean putString(Context ctx, final String key, final String value) {
        return putString(ctx, "", key, value);
    }

    public static boolean putBoolean(Context ctx, final String spName, final String key, final boolean value) {

        boolean isSuccess = false;


        try {

            SharedPreferences.Editor editor = getSharedPreferences(spName, ctx).edit();
            editor.putBoolean(key, value);
            isSuccess = editor.commit();

        } catch (Exception e) {}


        return isSuccess;

    }

    public static boolean putBoolean(Context ctx, final String key, final boolean value) {
        return putBoolean(ctx, "", key, value);
    }


    public static boolean putLong(Context ctx, String spName, String key, long value){

        boolean isSuccess = false;


        try {

            SharedPreferences.Editor editor = getSharedPreferences(spName, ctx).edit();
            editor.putLong(key, value);
            isSuccess = editor.commit();

        } catch (Exception e) {}


        return isSuccess;

    }

    public static boolean putLong(Context ctx, final String key, final long value) {
        return putLong(ctx, "", key, value);
    }


    public static boolean putFloat(Context ctx, String spName, String key, float value){

        boolean isSuccess = false;


        try {

            SharedPreferences.Editor editor = getSharedPreferences(spName, ctx).edit();
            editor.putFloat(key, value);
            isSuccess = editor.commit();

        } catch (Exception e) {}


        return isSuccess;

    }

    /**
     * Delegates with an empty name, so the value goes to the default file.
     */
    public static boolean putFloat(Context ctx, final String key, final long value) {
        return putFloat(ctx, "", key, value);
    }


    public static boolean putInt(Context ctx, String spName, String key, int value){

        boolean isSuccess = false;


        try {

            SharedPreferences.Editor editor = getSharedPreferences(spName, ctx).edit();
            editor.putInt(key, value);
            isSuccess = editor.commit();

        } catch(Exception e) {}


        return isSuccess;

    }

    public static boolean putInt(Context ctx, final String key, final int value) {
        return putInt(ctx, "", key, value);
    }

    /*************************************************************** GET ************************************************************/


    public static String getString(Context ctx, final String spName, final String key, final String defaultValue) {
        // This starting value, not defaultValue, is returned if the lookup throws. For example, if
        // the key holds a non-String value, the resulting ClassCastException is swallowed and ""
        // comes back.
        String returnValue = "";


        try {

            returnValue = getSharedPreferences(spName, ctx).getString(key, defaultValue);

        } catch (Exception e) {} // 防止在没有异常捕获的情况下导致的崩溃


        return returnValue;

    }

    public static String getString(final Context ctx, final String key, final String defaultValue) {
        return getString(ctx, spName, key, defaultValue);
    }


    public static boolean getBoolean(final Context ctx, final String spName, final String key, final boolean defaultValue) {

        // As with the other getters, an exception yields false here, not the caller's
        // defaultValue.
        boolean returnValue = false;


        try {

            returnValue = getSharedPreferences(spName, ctx).getBoolean(key, defaultValue);

        } catch (Exception e) {}


        return returnValue;

    }

    public static boolean getBoolean(final Context ctx, final String key, final boolean defaultValue) {
        return getBoolean(ctx, spName, key, defaultValue);
    }


    public static long getLong(final Context ctx, final String spName, final String key, final long defaultValue) {

        long returnValue = 0x0l;


        try {

            returnValue = getSharedPreferences(spName, ctx).getLong(key, defaultValue);

        } catch (Exception e) {}


        return returnValue;

    }

    public static long getLong(final Context ctx, final String key, final long defaultValue) {
        return getLong(ctx, spName, key, defaultValue);
    }


    public static float getFloat(final Context ctx, final String spName, final String key, final float defaultValue) {

        float returnValue = 0.0F;


        try {

            returnValue = getSharedPreferences(spName, ctx).getFloat(key, defaultValue);

        } catch (Exception e) {}


        return returnValue;

    }


    public static int getInt(final Context ctx, final String spName, final String key, final int defaultValue) {

        int returnValue = 0x0;


        try {

            // If the key holds a String, getInt throws, and the method returns 0 even when
            // defaultValue is 5.
            returnValue = getSharedPreferences(spName, ctx).getInt(key, defaultValue);

        } catch (Exception e) {} // 防止在没有异常捕获的情况下导致的崩溃


        return returnValue;

    }

    public static int getInt(final Context ctx, final String key, final int defaultValue) {
        return getInt(ctx, spName, key, defaultValue);
    }


    /*********************************************************** Object ***********************************************************************/


    public static void setObject(Context ctx, String spName, String key, Object object) {

        // The file is resolved before serialization, so an empty spName here means the default
        // file.
        SharedPreferences sharedPreference = getSharedPreferences(spName, ctx);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;


        try {

            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // The object and everything it references must be Serializable, or this throws
            // NotSerializableException (an IOException); nothing is then written.
            objectOutputStream.writeObject(object);


            // The serialized bytes are Base64-encoded so they can be stored as an ordinary String
            // value that getObject can decode.
            String objectBase64 = new String(CommonEncodeUtils.base64Encode(byteArrayOutputStream.toByteArray()));
            SharedPreferences.Editor editor = sharedPreference.edit();


            editor.putString(key, objectBase64);
            // apply saves asynchronously and reports nothing, unlike the put methods, so this
            // method has no success result.
            editor.apply();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {

            try {

                // Both streams are closed in finally, whether or not serialization succeeded; a
                // failure while closing is only printed.
                if(byteArrayOutputStream != null)
                    byteArrayOutputStream.close();

                if(objectOutputStream != null)
                    objectOutputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Uses the default file, because spName here is the static field.
     */
    public static void setObject(Context ctx, String key, Object object) {
        setObject(ctx, spName, key, object);
    }


    public static <T> T getObject(Context ctx, String spName, String key, Class<T> cls) {

        SharedPreferences sharedPreference = getSharedPreferences(spName, ctx);
        T object = null;

        // An absent key skips decoding entirely, and the method returns null.
        if (sharedPreference.contains(key)) {

            String objectVal = sharedPreference.getString(key, null);
            // Expects the Base64 text written by setObject; a plain string stored under the same
            // key would not decode into a valid object stream.
            byte[] buffer = CommonEncodeUtils.base64Decode(objectVal);

            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
            ObjectInputStream objectInputStream = null;


            try {

                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                // The cast is unchecked because of erasure, so a stored object of another type
                // fails only later, at the caller's assignment, with a ClassCastException.
                object = (T) objectInputStream.readObject();

            } catch (StreamCorruptedException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();

            } finally {

                try {

                    if(byteArrayInputStream != null)
                        byteArrayInputStream.close();

                    if(objectInputStream != null)
                        objectInputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

        // Null when the key is missing or any read, decode or class-loading step failed, so null
        // alone does not tell these cases apart.
        return object;

    }

    public static <T> T getObject(Context ctx, String key, Class<T> cls) {
        return getObject(ctx, spName, key, cls);
    }


    /*********************************************************** get All ***********************************************************************/


    public static Map<String, ?> getAll(Context ctx, String spName) {
        // Unlike the put and get methods, this call and those below do not catch exceptions from
        // resolving or reading the file.
        return getSharedPreferences(spName, ctx).getAll();
    }


    /*********************************************************** remove ***********************************************************************/


    public static boolean remove(Context ctx, String spName, String key){
        // Returns commit's result: true once the removal is stored, including when the key was not
        // present.
        return getSharedPreferences(spName, ctx).edit().remove(key).commit();
    }


    /*********************************************************** contain key ***********************************************************************/


    public static boolean contains(Context ctx, String spName, String key){
        return getSharedPreferences(spName, ctx).contains(key);
    }


    /*********************************************************** clean ***********************************************************************/


    public static void clear(Context ctx, String spName){
        // Empties the whole file synchronously; the boolean from commit is discarded, so a failed
        // clear goes unreported.
        getSharedPreferences(spName, ctx).edit().clear().commit();
    }

}
