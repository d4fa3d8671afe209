/*
 * Reads and writes single values in SharedPreferences, using one preferences file per key, named
 * after the key and holding that same key. Readers return a fixed default (false, "", 0) on a
 * missing value or any exception. Writers save with apply and ignore exceptions. getArrayList and
 * setArrayList store a list as a "<key>_size" count plus one entry per index.
 */
package com.ralsario.onlineservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CopyOnWriteArrayList;

public class OnlinePreferenceUtil {

    /**
     * 读取Boolean值
     * @param context
     * @param key
     * @return
     */
    public static boolean getBoolean(Context context, String key) {
        boolean isOpen = false;
        try {
            // Mode 0, used by the writers, equals MODE_PRIVATE, so reads and writes open the same
            // file.
            final SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            isOpen = settings.getBoolean(key, false);
        } catch (Exception e) {
        }
        return isOpen;
    }

    /**
     * 写入Boolean类型的值
     * @param context
     * @param key
     * @param value
     */
    public static void WriteBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences.Editor sharedPrefs = context.getSharedPreferences(
                    key, 0).edit();
            sharedPrefs.putBoolean(key, value);
            // apply returns at once and writes to disk in the background, but the new value is
            // visible to the next read straight away.
            sharedPrefs.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 读取String值
     * @param context
     * @param key
     * @return
     */
    public static String getString(Context context, String key) {
        String value = "";
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            value = sharedPrefs.getString(key, "");
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 读取String值
     * @param context
     * @param key
     * @param defValue 缺省值
     * @return
     */
    public static String getString(Context context, String key, String defValue) {
        // If the lookup throws, "" is returned, not defValue.
        String value = "";
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            value = sharedPrefs.getString(key, defValue);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 写入String类型的值
     * @param context
     * @param key
     * @param value
     */
    public static void WriteString(Context context, String key, String value) {
        try {
            SharedPreferences.Editor sharedPrefs = context.getSharedPreferences(
                    key, 0).edit();
            sharedPrefs.putString(key, value);
            sharedPrefs.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 写入long类型的值
     * @param context
     * @param key
     * @param value
     */
    public static void WriteLong(Context context, String key, Long value) {
        try {
            SharedPreferences.Editor sharedPrefs = context.getSharedPreferences(
                    key, 0).edit();
            // A null Long throws when unboxed inside the try, so nothing is written.
            sharedPrefs.putLong(key, value);
            sharedPrefs.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 读取long值
     * @param context
     * @param key
     * @return
     */
    public static Long getLong(Context context, String key) {
        // A value stored under this key with another type makes getLong throw, and the catch
        // returns 0.
        Long l = 0L;
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            l = sharedPrefs.getLong(key, 0);
        } catch (Exception e) {
        }
        return l;
    }

    /**
     * 写入int类型的值
     * @param context
     * @param key
     * @param value
     */
    public static void WriteInt(Context context, String key, int value) {
        try {
            SharedPreferences.Editor sharedPrefs = context.getSharedPreferences(
                    key, 0).edit();
            sharedPrefs.putInt(key, value);
            sharedPrefs.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 读取int值
     * @param context
     * @param key
     * @return
     */
    public static int getInt(Context context, String key) {
        int value = 0;
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            value = sharedPrefs.getInt(key, 0);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Get ArrayList from SharedPreferences from ArrayList in SharedPreferences
     *
     * @param context
     * @param key
     * @return
     */
    public static CopyOnWriteArrayList<String> getArrayList(Context context, String key) {
        // Unlike the other readers, this one has no try, so any exception reaches the caller.
        SharedPreferences prefs = context.getSharedPreferences(
                key, 0);
        CopyOnWriteArrayList<String> urls = new CopyOnWriteArrayList<String>();
        urls.clear();
        // For key "urls" with a stored "urls_size" of 2, it reads "urls0" and "urls1". A missing
        // entry is added as null.
        int size = prefs.getInt(key + "_size", 0);
        for (int i = 0; i < size; i++)
            urls.add(prefs.getString(key + i, null));
        return urls;
    }

    public static void setArrayList(Context context, String key, CopyOnWriteArrayList<String> urls) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    key, 0).edit();

            // Only indexes below the new size are rewritten. If the list shrank, older higher
            // entries stay in the file, but getArrayList stops at the stored size and never reads
            // them.
            editor.putInt(key + "_size", urls.size());

            for (int i = 0; i < urls.size(); i++) {
                editor.remove(key + i);
                editor.putString(key + i, urls.get(i));
            }
            editor.apply();
        } catch (Exception e) {
        }
    }

}
