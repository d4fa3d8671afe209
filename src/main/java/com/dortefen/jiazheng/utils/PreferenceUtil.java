/*
 * Reads and writes single values in SharedPreferences, using the key both as the preference file
 * name and as the entry name, so each key lives in its own private file. Writers call apply, which
 * queues the disk write and returns at once. Most accessors swallow any exception and fall back to
 * false, an empty string or 0; getStringList has no such guard. Lists are stored as a size entry
 * plus one string per index.
 */
package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.concurrent.CopyOnWriteArrayList;

public class PreferenceUtil {

	/**
	 * Also returns false when the stored value is not a boolean, since the ClassCastException from
	 * getBoolean is swallowed.
	 */
	public static boolean getBoolean2(Context c,String key){
		boolean t = false;
		try {
			SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
			t = preferences.getBoolean(key, false);
		} catch (Exception e) {
		}
		return t;
	}

	public static void putBoolean(Context c,String key,boolean t){
		try {
			SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putBoolean(key,t);
			editor.apply();

		} catch (Exception e) {
		}
	}

	/**
	 * An absent key, a type mismatch or a failing context all give "" rather than null.
	 */
	public static String getString2(Context c,String key){
		String t = "";
		try {
			SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
			t = preferences.getString(key, "");
		} catch (Exception e) {
		}
		return t;
	}

	public static void putString(Context c,String key,String t){
		try {
			SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString(key,t);
			editor.apply();
		} catch (Exception e) {
		}
	}

	/**
	 * Takes a boxed Long; a null value fails on unboxing, the exception is swallowed, and nothing
	 * is stored.
	 */
	public static void putLong(Context c, String key, Long t){
		try {
			SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putLong(key,t);
			editor.apply();		
			} catch (Exception e) {
		}
	}

	public static Long getLong2(Context c, String key){
		// Starts boxed at 0L and is filled from a primitive read, so the result is never null.
		Long t = 0L;
		try {
			SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
			t = preferences.getLong(key, 0);
		} catch (Exception e) {
		}
		return t;
	}

	public static void WriteLong(Context c, String key, long t){
		putLong(c, key, t);
	}

	/**
	 * Unboxing here cannot fail, because getLong2 never returns null.
	 */
	public static long getLong(Context c, String key){
		return getLong2(c, key);
	}

	public static void putInt(Context c,String key,int t){
		try {
			SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putInt(key,t);
			editor.apply();
			} catch (Exception e) {
		}
	}

	public static int getInt2(Context c,String key){
		int t = 0;
		try {
			SharedPreferences preferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
			t = preferences.getInt(key, 0);
		} catch (Exception e) {
		}
		return t;
	}
	
	/**
	 * 取出CopyOnWriteArrayList<String>数据
	 */
	public static CopyOnWriteArrayList<String> getStringList(Context c, String key) {
		// Outside any try, unlike the other readers, so a failing context or a non-int size entry
		// throws to the caller.
		SharedPreferences sharedPreferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
		CopyOnWriteArrayList<String> list = new CopyOnWriteArrayList<String>();
		list.clear();
		// Layout: key "hist" holding two items is stored as hist_size=2, hist0 and hist1; a
		// missing index entry comes back as a null element.
		int size = sharedPreferences.getInt(key + "_size", 0);
		for (int i = 0; i < size; i++) {
			list.add(sharedPreferences.getString(key + i, null));
		}
		return list;
	}

	/**
	 * 存储CopyOnWriteArrayList<String>
	 */
	public static void putStringList(Context c, String key, CopyOnWriteArrayList<String> list) {
		try{
			SharedPreferences sharedPreferences = c.getSharedPreferences(key, Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			// The size is written first; entries at indices at or past the new size are left in
			// the file but are never read, because getStringList stops at the stored size.
			editor.putInt(key + "_size", list.size());
			for (int i = 0; i < list.size(); i++) {
				editor.remove(key + i);
				editor.putString(key + i, list.get(i));
			}
			editor.apply();
		}catch(Exception e){
		}
	}

	public static String getString(Context c, String key){
		return getString2(c, key);
	}
}
