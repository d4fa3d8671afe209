/*
 * Stores and reads single booleans, strings, longs and ints in SharedPreferences, giving each
 * value its own private preferences file named after the key and using the same key for the entry
 * inside it. The single-value writers save with apply and swallow exceptions; the readers return
 * false, "", 0 or 0L when the entry is missing or an exception is caught. setArrayList and
 * getArrayList keep a list of strings as a size entry plus one entry per index, all in the file
 * named by the key.
 */
package lib.wuba.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sharepreferenc工具类
 */
public class PreferenceUtil {

	public static boolean getBoolean(Context context, String Name) {
		boolean Result = false;
		try {
			// Name serves as both the file name and the entry key, so a value is only found again
			// when written and read with the same Name.
			SharedPreferences Prefs = context.getSharedPreferences(Name,
					context.MODE_PRIVATE);
			Result = Prefs.getBoolean(Name, false);
		} catch (Exception Ex) {
		}
		return Result;
	}

	public static void WriteBoolean(Context context, String Name, boolean Value) {
		try {
			SharedPreferences.Editor Editor;
			SharedPreferences Prefs = context.getSharedPreferences(Name,
					context.MODE_PRIVATE);

			Editor = Prefs.edit();
			Editor.putBoolean(Name, Value);
			Editor.apply();
		} catch (Exception Ex) {
		}
	}

	public static String getString(Context context, String Name) {
		String Result = "";
		try {
			SharedPreferences Prefs = context.getSharedPreferences(Name,
					context.MODE_PRIVATE);
			Result = Prefs.getString(Name, "");
		} catch (Exception Ex) {
		}
		return Result;
	}

	public static void WriteString(Context context, String Name, String Value) {
		try {
			SharedPreferences.Editor Editor;
			SharedPreferences Prefs = context.getSharedPreferences(Name,
					context.MODE_PRIVATE);
			Editor = Prefs.edit();
			Editor.putString(Name, Value);
			Editor.apply();
		} catch (Exception Ex) {
		}
	}
	
	/**
	 * Value is a boxed Long, so a null fails to unbox inside the try and nothing is written.
	 */
	public static void WriteLong(Context context,String Name,Long Value){
		try{
			SharedPreferences.Editor Editor;
			SharedPreferences Prefs = context.getSharedPreferences(Name,	context.MODE_PRIVATE);
			Editor = Prefs.edit();
			Editor.putLong(Name, Value);
			Editor.apply();
		}catch (Exception Ex){
			
		}
	}
	
	public static  Long getLong(Context context,String Name){
		Long result=0L;
		try{
			SharedPreferences prefs= context.getSharedPreferences(Name,context.MODE_PRIVATE);
			result=prefs.getLong(Name,0);
		}catch(Exception ex){
			
		}
		return result;
	}

	public static void WriteInt(Context context, String Name, int value) {
		try {
			SharedPreferences.Editor Editor;
			SharedPreferences Prefs = context.getSharedPreferences(Name,
					context.MODE_PRIVATE);
			Editor = Prefs.edit();
			Editor.putInt(Name, value);
			Editor.apply();
		} catch (Exception Ex) {
		}
	}

	public static int getInt(Context context, String name) {
		int Result = 0;
		try {
			SharedPreferences Prefs = context.getSharedPreferences(name,
					context.MODE_PRIVATE);
			Result = Prefs.getInt(name, 0);
		} catch (Exception Ex) {
		}
		return Result;
	}

	// 写入arrayList
	public static void setArrayList(Context context,String key, CopyOnWriteArrayList<String> list) {
		try {
			SharedPreferences.Editor editor;
			SharedPreferences prefs = context.getSharedPreferences(key,
					context.MODE_PRIVATE);
			editor = prefs.edit();
			// With key "tags" and two items, the file gets "tags_size" = 2, "tags0" and "tags1";
			// entries left from a longer earlier list stay in the file but are ignored on read
			// because only size entries are read back.
			editor.putInt(key + "_size", list.size()); // 存明list的长度

			for (int i = 0; i < list.size(); i++) {
				editor.remove(key + i); // 在putString的时候问题先将之前的remove掉
				editor.putString(key + i, list.get(i)); // 2存入String类型
			}
			editor.apply();
		} catch (Exception Ex) {
		}
	}

	// 读取
	public static CopyOnWriteArrayList<String> getArrayList(Context context,
			String key) {
		SharedPreferences prefs = context.getSharedPreferences(key,
				context.MODE_PRIVATE);
		CopyOnWriteArrayList<String> list = new CopyOnWriteArrayList<>();
		list.clear();
		// A missing size entry gives 0 and so an empty list. A missing index entry is added as
		// null. This method has no try, so exceptions reach the caller.
		int size = prefs.getInt(key + "_size", 0); // 读取list长度
		for (int i = 0; i < size; i++) {
			list.add(prefs.getString(key + i, null)); // 3取出String类型的数值
		}
		return list;
	}
}
