// Stand-in for the Easemob 2.x chat SDK (com.easemob): the signed-in user's message database.
package com.easemob.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MessageStore extends SQLiteOpenHelper {
    private static final String TABLE = "message";

    MessageStore(Context context, String user) {
        super(context, "easemob_" + user + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (msgid TEXT PRIMARY KEY, conversation TEXT, msgtime INTEGER,"
                + " direct TEXT, type TEXT, status TEXT, unread INTEGER, sender TEXT, receiver TEXT,"
                + " body TEXT, localurl TEXT, remoteurl TEXT, thumbnailurl TEXT, attributes TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void save(String conversation, EMMessage message) {
        ContentValues values = new ContentValues();
        values.put("msgid", message.msgId);
        values.put("conversation", conversation);
        values.put("msgtime", message.msgTime);
        values.put("direct", message.direct.name());
        values.put("type", message.type.name());
        values.put("status", message.status.name());
        values.put("unread", message.unread ? 1 : 0);
        values.put("sender", message.from);
        values.put("receiver", message.to);
        values.put("attributes", message.attributes.toString());
        if (message.body instanceof TextMessageBody) {
            values.put("body", ((TextMessageBody) message.body).getMessage());
        } else if (message.body instanceof ImageMessageBody) {
            ImageMessageBody image = (ImageMessageBody) message.body;
            values.put("localurl", image.getLocalUrl());
            values.put("remoteurl", image.getRemoteUrl());
            values.put("thumbnailurl", image.getThumbnailUrl());
        }
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    EMMessage load(String msgId) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, "msgid = ?", new String[]{msgId}, null, null, null);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Up to limit messages of the conversation sent before the given time, oldest first. */
    List<EMMessage> loadBefore(String conversation, long before, int limit) {
        List<EMMessage> list = new ArrayList<EMMessage>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, "conversation = ? AND msgtime < ?",
                new String[]{conversation, String.valueOf(before)}, null, null, "msgtime DESC, rowid DESC",
                String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        Collections.reverse(list);
        return list;
    }

    void delete(String msgId) {
        getWritableDatabase().delete(TABLE, "msgid = ?", new String[]{msgId});
    }

    void deleteConversation(String conversation) {
        getWritableDatabase().delete(TABLE, "conversation = ?", new String[]{conversation});
    }

    void markRead(String msgId) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        getWritableDatabase().update(TABLE, values, "msgid = ?", new String[]{msgId});
    }

    void markAllRead(String conversation) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        getWritableDatabase().update(TABLE, values, "conversation = ?", new String[]{conversation});
    }

    int unreadCount(String conversation) {
        Cursor cursor = conversation == null
                ? getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE unread = 1", null)
                : getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE
                + " WHERE unread = 1 AND conversation = ?", new String[]{conversation});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private EMMessage read(Cursor cursor) {
        EMMessage message = new EMMessage(EMMessage.Type.valueOf(string(cursor, "type")),
                EMMessage.Direct.valueOf(string(cursor, "direct")));
        message.msgId = string(cursor, "msgid");
        message.msgTime = cursor.getLong(cursor.getColumnIndexOrThrow("msgtime"));
        message.status = EMMessage.Status.valueOf(string(cursor, "status"));
        message.unread = cursor.getInt(cursor.getColumnIndexOrThrow("unread")) == 1;
        message.from = string(cursor, "sender");
        message.to = string(cursor, "receiver");
        try {
            message.attributes = new JSONObject(string(cursor, "attributes"));
        } catch (JSONException e) {
            message.attributes = new JSONObject();
        }
        if (message.type == EMMessage.Type.IMAGE) {
            ImageMessageBody image = new ImageMessageBody();
            image.setLocalUrl(string(cursor, "localurl"));
            image.setRemoteUrl(string(cursor, "remoteurl"));
            image.setThumbnailUrl(string(cursor, "thumbnailurl"));
            message.body = image;
        } else {
            message.body = new TextMessageBody(string(cursor, "body"));
        }
        return message;
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
