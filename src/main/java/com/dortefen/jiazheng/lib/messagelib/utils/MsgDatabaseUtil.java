/*
 * Reads and writes the message table for a given uid through one writable database opened in the
 * constructor. Inserts and read-state changes report to the OnMessageListener found in
 * MessageCenterManager's current configuration, so a listener set after build is still used.
 * getMessages and getMaxId also include rows stored under uid 0, while isRead and updateReadState
 * match the exact uid only.
 */
package com.dortefen.jiazheng.lib.messagelib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dortefen.jiazheng.lib.messagelib.bean.MessageBean;
import com.dortefen.jiazheng.lib.messagelib.listener.OnMessageListener;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageCenterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 数据库操作封装工具类
 */
public class MsgDatabaseUtil {

	private MsgCenterDbHelper dbHelper;
	private SQLiteDatabase db;

	public MsgDatabaseUtil(Context context) {
		this.dbHelper = MsgCenterDbHelper.getInstance(context);
		db = dbHelper.getWritableDatabase();
	}

	public boolean insertMsg(String uid, MessageBean item) {

		ContentValues cv = new ContentValues();
		cv.put("businessId", item.getBusinessId());
		cv.put("content", item.getContent());
		cv.put("msgId", item.getMsgId());
		cv.put("jumpUrl", item.getJumpUrl());
		cv.put("pushTime", item.getPushTime());
		cv.put("title", item.getTitle());
		cv.put("uid", uid);
		// The boolean is stored as the integer 0, which getMessages reads back as unread by
		// comparing with 1.
		cv.put("isRead", false);

		long result = db.insert("message", null, cv);
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, so a failed row gives
		// false and the loop in insertMsgs goes on.
		return result > 0;
	}

	public void insertMsgs(String uid, List<MessageBean> list) {
		// All rows go in one transaction; an SQLiteException skips setTransactionSuccessful, so
		// the whole batch is rolled back.
		db.beginTransaction();
		try {
			for (MessageBean item : list) {
				insertMsg(uid, item);
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		// The listener is told after the transaction ends, whether it committed or not; when
		// reached from MessageCenterManager this runs inside the ThreadPoolManager task.
		if (getListener() != null) {
			getListener().onMessageUpdate();
		}
	}

	public List<MessageBean> getMessages(String uid, int pageNum, int pageCount) {

		// pageNum counts from zero: pageNum 2 with pageCount 20 gives LIMIT 20 OFFSET 40, which is
		// rows 41 to 60 with the newest pushTime first.
		String sql = ("SELECT * FROM message"
				+ " WHERE uid in (?, 0)" + " ORDER BY pushTime"
				+ " DESC" + " LIMIT ? OFFSET ?");

		Cursor cursor = db.rawQuery(sql, new String[] { uid, pageCount + "",
				(pageCount * pageNum) + "" });
		List<MessageBean> list = new ArrayList<MessageBean>();
		while (cursor.moveToNext()) {
			MessageBean item = new MessageBean();
			item.setBusinessId(Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("businessId"))));
			item.setContent(cursor.getString(cursor.getColumnIndex("content")));
			item.setJumpUrl(cursor.getString(cursor.getColumnIndex("jumpUrl")));
			item.setMsgId(Long.parseLong(cursor.getString(cursor
					.getColumnIndex("msgId"))));
			item.setPushTime(cursor.getLong(cursor.getColumnIndex("pushTime")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			item.setRead(cursor.getInt(cursor.getColumnIndex("isRead")) == 1);
			list.add(item);
		}

		cursor.close();
		return list;
	}

	public String getMaxId(String uid) {
		// Casting to a number makes 10 rank above 9, where plain text order would put 9 higher.
		String sql = ("SELECT MAX(CAST(msgId AS NUMBER)) FROM message"
				+ " WHERE uid in (?, 0)");

		Cursor cursor = db.rawQuery(sql, new String[] { uid });
		String result = "";
		cursor.moveToFirst();
		// MAX over no rows still returns one row holding NULL, so an empty table yields null here
		// rather than the initial empty string.
		if (cursor.getCount() > 0) {
			result = cursor.getString(0);
		}
		cursor.close();
		return result;
	}

	public boolean updateReadState(String uid, long msgId, boolean isRead) {
		boolean result = true;
		// A row already marked read is left as it is and true is returned; otherwise a missing row
		// updates nothing and gives false.
		if (!isRead(uid, msgId)) {
			ContentValues cv = new ContentValues();
			cv.put("isRead", isRead);
			result = db
					.update("message", cv,
							"msgId = ? AND uid = ?",
							new String[] { msgId + "", uid }) > 0;
			// Listeners hear only about an update that changed at least one row.
			if (getListener() != null && result) {
				getListener().onMessageUpdate();
			}
		}
		return result;
	}

	public boolean isRead(String uid, long msgId) {
		boolean result = false;
		String sql = ("SELECT isRead FROM message WHERE uid = ? AND msgId = ?");
		Cursor cursor = db.rawQuery(sql, new String[] { uid, msgId + "" });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			if (cursor.getInt(cursor.getColumnIndex("isRead")) == 1) {
				result = true;
			} else {
				result = false;
			}
		}
		cursor.close();
		return result;
	}

	private OnMessageListener getListener() {
		// Looked up on every call, so it follows setListener on the current configuration.
		return MessageCenterManager.getInstance().getConfiguration()
				.getListener();
	}

}
