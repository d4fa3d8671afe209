/*
 * Singleton SQLiteOpenHelper for the message database, which holds one message table keyed by _id
 * with the message id, text fields, push time, owning uid and a read flag.
 */
package com.dortefen.jiazheng.lib.messagelib.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * desc: 数据库关联帮助类
 */
public class MsgCenterDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "WubaMessage.db";
	private static final int VERSION = 1;

	private static MsgCenterDbHelper instance;

	private MsgCenterDbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public static MsgCenterDbHelper getInstance(Context context) {

		if (instance == null) {
			synchronized (MsgCenterDbHelper.class) {
				if (instance == null) {
					instance = new MsgCenterDbHelper(
							context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// msgId and businessId are TEXT columns; MsgDatabaseUtil casts or parses them back to
		// numbers when reading.
		String sql1 = "CREATE TABLE message (_id INTEGER PRIMARY KEY,msgId TEXT,title TEXT,content TEXT,pushTime INTEGER,businessId TEXT,jumpUrl TEXT,uid TEXT,isRead INTEGER )";
		Log.i("MsgCenterDbHelper", "onCreate: " + sql1);
		db.execSQL(sql1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising VERSION drops the table and recreates it empty, so every stored message is lost
		// on upgrade.
		db.execSQL("DROP TABLE IF EXISTS message");
		onCreate(db);
	}

}
