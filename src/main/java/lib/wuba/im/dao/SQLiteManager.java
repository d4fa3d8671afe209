/*
 * Persists instant-messaging contacts and messages in a per-account SQLite file and reads them
 * back as ContactBean and MessageBean objects. One lazily created instance is shared process-wide;
 * most writes are synchronized on it and go through getWriteDB, while counts and lists read
 * through getReadDB. Message bodies are stored as text in the content column and are rebuilt with
 * Gson when rows are read. After most writes the code passes a JZIMNotifyManager URI (or the saved
 * contact) to dbChanged, so listeners learn of the change once any batch has been committed.
 */
package lib.wuba.im.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.beans.ImageMessageBody;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;
import lib.wuba.im.managers.JZIMNotifyManager;

public final class SQLiteManager extends AbstractSQLManager {

    public final String LOGTAG = SQLiteManager.class.getSimpleName();

    /**
     * Template for the file name; getDbName swaps its "UID" token for the app code and user id.
     */
    public static final String dbName = "DB_JZIM_UID.db";
    /**
     * Shared by every read that turns stored JSON back into message bodies; a Gson instance is
     * safe to reuse across threads.
     */
    Gson gson = new Gson();

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * object, never a half-constructed one.
     */
    private static volatile SQLiteManager instance = null;

    // DB_JZIM_APPCODE_UID.db
    private static String getDbName(int appCode, long uid) {
        // Example: appCode 3 and uid 1001 give "DB_JZIM_3_1001.db", so each app and account pair
        // gets its own database file.
        String newDbName = dbName;
        newDbName = newDbName.replace("UID", appCode + "_" + uid);
        return newDbName;
    }

    private long uid;

    public long getUid() {
        return uid;
    }

    /**
     * Switches the underlying database file for another app code and uid while keeping this same
     * singleton object.
     */
    public void reOpen(Context context, int appCode, long uid) {
        super.reOpen(context, getDbName(appCode, uid));
    }

    private SQLiteManager(Context context, int appCode, long uid) {
        super(context, getDbName(appCode, uid));
        this.uid = uid;
        createConstractView();
    }

    /**
     * The arguments count only on the first call; later calls return the existing instance
     * whatever context, appCode or uid they pass, so switching accounts has to go through reOpen.
     */
    public static SQLiteManager getInstance(Context context, int appCode, long uid) {

        if (instance == null) {
            synchronized (SQLiteManager.class) {
                if (instance == null) {
                    instance = new SQLiteManager(context, appCode, uid);
                }
            }
        }
        return instance;
    }

    /**
     * Wraps the single replace in a transaction, commits it, and only then passes the contact to
     * dbChanged, so listeners see the committed row.
     */
    public synchronized long saveUserData(String tablename, ContactBean contact) {
        getWriteDB().beginTransaction();
        long userid = saveSingleUserData(tablename, contact);
        getWriteDB().setTransactionSuccessful();
        getWriteDB().endTransaction();
        dbChanged(contact);
        return userid;
    }

    /**
     * Shared by saveUserData and saveUserList, which own the transaction; this helper opens none
     * itself.
     */
    private long saveSingleUserData(String tablename, ContactBean contact) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(ColEnum.COL_USER_ID.getColName(), contact.getUid());
        localContentValues.put(ColEnum.COL_USER_APPCODE.getColName(), contact.getAppcode());
        localContentValues.put(ColEnum.COL_USER_AVATAR.getColName(), contact.getAvatar());
        localContentValues.put(ColEnum.COL_USER_MOBILE.getColName(), contact.getMobile());
        localContentValues.put(ColEnum.COL_USER_NAME.getColName(), contact.getUname());
        localContentValues.put(ColEnum.COL_USER_REMARKS.getColName(), contact.getRemarks());
        // replaceOrThrow performs an insert-or-replace, so saving a contact that clashes with an
        // existing row on a unique constraint overwrites that row; a database error surfaces as an
        // exception rather than a -1 result.
        long userid = getWriteDB().replaceOrThrow(tablename, null, localContentValues);
        return userid;
    }

    /**
     * Convenience form that always notifies listeners after the save.
     */
    public synchronized void saveMsgData(MessageBean message) {
        saveMsgData(message, true);
    }

    /**
     * Returns true only for received messages, which callers treat as new; isdbchange false
     * suppresses notifications so a batch caller can send a single one after its transaction.
     */
    public synchronized boolean saveMsgData(MessageBean message, boolean isdbchange) {
        boolean isNewMessage = false;
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(ColEnum.COL_MESSAGE_ID.getColName(), message.getMsgid());
        localContentValues.put(ColEnum.COL_MESSAGE_TYPE.getColName(), message.getType().getType());
        localContentValues.put(ColEnum.COL_MESSAGE_DIRECT.getColName(), message.getDirect().getDirect());
        localContentValues.put(ColEnum.COL_MESSAGE_FROM_UID.getColName(), message.getFrom_uid());
        localContentValues.put(ColEnum.COL_MESSAGE_SENDDATE.getColName(), message.getSenddate());
        localContentValues.put(ColEnum.COL_MESSAGE_FROM_APPCODE.getColName(), message.getFrom_appcode());
        localContentValues.put(ColEnum.COL_MESSAGE_TO_UID.getColName(), message.getTo_uid());
        localContentValues.put(ColEnum.COL_MESSAGE_TO_APPCODE.getColName(), message.getTo_appcode());
        // Received messages keep their incoming read state and are marked send-state NORMAL, and
        // their whole body is stored through getAllString.
        if (message.getDirect() == MessageBean.Direct.RECEIVE) {
            localContentValues.put(ColEnum.COL_MESSAGE_RSTATE.getColName(), message.getRstate());
            localContentValues.put(ColEnum.COL_MESSAGE_SSTATE.getColName(), MessageBean.Status.NORMAL.getStatus());
            localContentValues.put(ColEnum.COL_MESSAGE_CONTENT.getColName(), message.getBody().getAllString());
            isNewMessage = true;
        } else {
            isNewMessage = false;
            // Messages sent from this device are stored as already read, so they never add to the
            // unread counts.
            localContentValues.put(ColEnum.COL_MESSAGE_RSTATE.getColName(), MessageBean.RSTATE_READED);
            localContentValues.put(ColEnum.COL_MESSAGE_SSTATE.getColName(), message.getStatus().getStatus());
            // For sent voice and text messages the body's toString form is stored instead of
            // getAllString; getMessageBean later parses both of these types as TextMessageBody
            // JSON.
            if (message.getType() == MessageBean.Type.VOICE) {
                localContentValues.put(ColEnum.COL_MESSAGE_CONTENT.getColName(), message.getBody().toString());
            } else if (message.getType() == MessageBean.Type.TXT) {
                localContentValues.put(ColEnum.COL_MESSAGE_CONTENT.getColName(), message.getBody().toString());
            } else {
                localContentValues.put(ColEnum.COL_MESSAGE_CONTENT.getColName(), message.getBody().getAllString());
            }
        }

        long messageid = getWriteDB().replaceOrThrow("TB_MESSAGE", null, localContentValues);
        // MESURI is passed on for every saved message, and NEWMESURI in addition only for received
        // ones.
        if (isdbchange && messageid != -1) {
            dbChanged(JZIMNotifyManager.MESURI);
            if (isNewMessage)
                dbChanged(JZIMNotifyManager.NEWMESURI);
        }
        return isNewMessage;

    }

    /**
     * Updates in place only the send date and the two state columns of the row matching sender app
     * code, sender uid and message id; the stored content is left untouched and no listener is
     * notified.
     */
    public synchronized void updateMsgData(long msgid, MessageBean message) {
        String where = "FROM_APPCODE=" + message.getFrom_appcode() + " and FROM_UID=" + message.getFrom_uid() + " and "
                + ColEnum.COL_MESSAGE_ID.getColName() + " = " + msgid;

        ContentValues localContentValues = new ContentValues();
        localContentValues.put(ColEnum.COL_MESSAGE_SENDDATE.getColName(), message.getSenddate());
        if (message.getDirect() == MessageBean.Direct.RECEIVE) {
            localContentValues.put(ColEnum.COL_MESSAGE_RSTATE.getColName(), message.getRstate());
            localContentValues.put(ColEnum.COL_MESSAGE_SSTATE.getColName(), MessageBean.Status.NORMAL.getStatus());
        } else {
            localContentValues.put(ColEnum.COL_MESSAGE_RSTATE.getColName(), MessageBean.RSTATE_READED);
            localContentValues.put(ColEnum.COL_MESSAGE_SSTATE.getColName(), message.getStatus().getStatus());
        }
        getWriteDB().update("TB_MESSAGE", localContentValues, where, null);
    }

    /**
     * Deletes the contact row and then every message where that contact is sender or receiver, so
     * its whole conversation goes with it; both deletes run outside a transaction.
     */
    public synchronized boolean deleteContact(ContactBean user) {
        boolean result = false;
        int resid = getWriteDB().delete("TB_USER",
                ColEnum.COL_USER_APPCODE.getColName() + "=" + user.getAppcode() + " and "
                        + ColEnum.COL_USER_ID.getColName() + " = " + user.getUid(), null);
        String where = "(" + ColEnum.COL_MESSAGE_FROM_APPCODE.getColName() + "=" + user.getAppcode() + " and "
                + ColEnum.COL_MESSAGE_FROM_UID.getColName() + "=" + user.getUid() + ")" + " or " + "("
                + ColEnum.COL_MESSAGE_TO_APPCODE.getColName() + "=" + user.getAppcode() + " and "
                + ColEnum.COL_MESSAGE_TO_UID.getColName() + "=" + user.getUid() + ")";
        getWriteDB().delete("TB_MESSAGE", where, null);
        if (resid != -1) {
            dbChanged(JZIMNotifyManager.MESURI);
            result = true;
        }
        return result;
    }

    /**
     * Saves all contacts in one transaction and returns the row id of the last one saved; a null
     * list skips the transaction and an empty list commits nothing, and both return -1.
     */
    public synchronized long saveUserList(String tablename, List<ContactBean> list) {
        long resid = -1;
        ContactBean user = null;
        if (list != null) {
            getWriteDB().beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                user = list.get(i);
                resid = saveSingleUserData(tablename, user);
            }
            getWriteDB().setTransactionSuccessful();
            getWriteDB().endTransaction();
        }
        return resid;
    }

    /**
     * 批量添加
     */
    public synchronized long saveMsgList(List<MessageBean> list) {
        // Each message is saved with notifications off; after the commit MESURI is passed to
        // dbChanged once, plus NEWMESURI once if at least one message in the list was received.
        if (list != null) {
            boolean isNewMessage = false;
            getWriteDB().beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                boolean isnew = saveMsgData(list.get(i), false);
                if (isnew) {
                    isNewMessage = isnew;
                }
            }
            getWriteDB().setTransactionSuccessful();
            getWriteDB().endTransaction();
            dbChanged(JZIMNotifyManager.MESURI);
            if (isNewMessage)
                dbChanged(JZIMNotifyManager.NEWMESURI);
        }
        // The result is -1 in every case, including a null list.
        return -1;
    }

    /**
     * Matches on the local row id rather than the server message id used elsewhere.
     */
    public synchronized void deleteMessage(int _id) {
        getWriteDB().delete("TB_MESSAGE", ColEnum.COL_ID.getColName() + "=" + _id, null);
        dbChanged(JZIMNotifyManager.MESURI);
    }

    /**
     * Reads columns by position, so it depends on TB_MESSAGE's column order (views made by
     * createView select all of its columns): 0 row id, 1 message id, 2 type, 3 direction, 4 and 5
     * receiver uid and app code, 6 and 7 sender uid and app code, 8 send date, 9 content JSON, 11
     * send state.
     */
    private MessageBean getMessageBean(Cursor cursor) {
        MessageBean message = null;
        MessageBean.Type type = MessageBean.Type.getType(cursor.getInt(2));
        String json = cursor.getString(9);
        // Text and voice rows are both decoded as TextMessageBody; every other type is decoded as
        // ImageMessageBody.
        if (type == MessageBean.Type.TXT) {
            message = new MessageBean<TextMessageBody>();
            TextMessageBody txtBody = gson.fromJson(json, TextMessageBody.class);
            message.addBody(txtBody);
        } else if (type == MessageBean.Type.VOICE) {
            message = new MessageBean<TextMessageBody>();
            TextMessageBody txtBody = gson.fromJson(json, TextMessageBody.class);
            message.addBody(txtBody);
        } else {
            message = new MessageBean<ImageMessageBody>();
            ImageMessageBody imageBody = gson.fromJson(json, ImageMessageBody.class);
            message.addBody(imageBody);
        }
        message.setChatType(MessageBean.ChatType.Chat);
        message.set_id(cursor.getInt(0));
        message.setMsgid(cursor.getLong(1));
        message.setType(type);
        message.setDirect(MessageBean.Direct.getDirect(cursor.getInt(3)));
        message.setTo_uid(cursor.getLong(4));
        message.setTo_appcode(cursor.getInt(5));
        message.setFrom_uid(cursor.getLong(6));
        message.setFrom_appcode(cursor.getInt(7));
        message.setStatus(MessageBean.Status.getStatus(cursor.getInt(11)));
        message.setSenddate(cursor.getLong(8));
        return message;
    }

    /**
     * Maps a row where column 7 holds the unread count as text: empty, "null" or "NULL" become 0,
     * and any other non-numeric text makes Integer.valueOf throw. Column 8 is copied as the last
     * content only when non-empty.
     */
    private ContactBean getContactBean2(Cursor cursor) {
        ContactBean contact = new ContactBean();
        contact.setUname(cursor.getString(3));
        contact.setUid(cursor.getLong(1));
        contact.setAppcode(cursor.getInt(2));
        contact.setAvatar(cursor.getString(4));
        String strsenddate = cursor.getString(8);
        if (strsenddate != null && !strsenddate.equals("")) {
            contact.setLastContent(strsenddate);
        }
        contact.setLastSendTime(cursor.getLong(9));
        String count = cursor.getString(7);
        if (count != null && !count.equals("") && !count.equals("null") && !count.equals("NULL")) {
            contact.setCount(Integer.valueOf(count));
        } else {
            contact.setCount(0);
        }
        return contact;
    }

    /**
     * Column positions match the select list in getContractList: 0 latest message row id, 1 uid, 2
     * app code, 3 name, 4 avatar, 5 unread count, 6 latest content, 7 latest send date.
     */
    private ContactBean getContactBean(Cursor cursor) {
        ContactBean contact = new ContactBean();
        contact.set_id(cursor.getInt(0));
        contact.setUname(cursor.getString(3));
        contact.setUid(cursor.getLong(1));
        contact.setAppcode(cursor.getInt(2));
        contact.setAvatar(cursor.getString(4));
        contact.setLastContent(cursor.getString(6));
        contact.setLastSendTime(cursor.getLong(7));
        contact.setCount(cursor.getInt(5));
        return contact;
    }

    /**
     * Marks every message from the given sender, identified by app code and uid, as read, which
     * clears that conversation's unread count.
     */
    public synchronized void updateRstate(long fromuid, int appcode, int rstate) {
        String where = "FROM_APPCODE=" + appcode + " and FROM_UID=" + fromuid;
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(ColEnum.COL_MESSAGE_RSTATE.getColName(), MessageBean.RSTATE_READED);
        getWriteDB().update("TB_MESSAGE", localContentValues, where, null);
        dbChanged(JZIMNotifyManager.MESURI);
    }

    /**
     * Matches on message id alone and writes the given send state, then passes
     * MESSAGESTATECHANGEURI rather than MESURI to dbChanged.
     */
    public synchronized void updateSstate(long fromuid, int appcode, long msgid, int sstate) {
        String where = ColEnum.COL_MESSAGE_ID.getColName() + "=" + msgid;
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(ColEnum.COL_MESSAGE_SSTATE.getColName(), sstate);
        getWriteDB().update("TB_MESSAGE", localContentValues, where, null);
        dbChanged(JZIMNotifyManager.MESSAGESTATECHANGEURI);
    }

    /**
     * Turns every message still marked in progress into failed, across all conversations, without
     * notifying listeners.
     */
    public synchronized void updateP2F() {
        String where = ColEnum.COL_MESSAGE_SSTATE.getColName() + "=" + MessageBean.Status.INPROGRESS.getStatus();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(ColEnum.COL_MESSAGE_SSTATE.getColName(), MessageBean.Status.FAIL.getStatus());
        getWriteDB().update("TB_MESSAGE", localContentValues, where, null);
    }

    /**
     * A message whose status is NORMAL is deleted and inserted again through the full save, which
     * also stores its current body and notifies MESURI; any other status only has its date and
     * states updated in place.
     */
    public synchronized void replaceMsg(MessageBean message) {
        if (message.getStatus() == MessageBean.Status.NORMAL) {
            String where = "FROM_APPCODE=" + message.getFrom_appcode() + " and " + "FROM_UID=" + message.getFrom_uid()
                    + " and " + ColEnum.COL_MESSAGE_ID.getColName() + " = " + message.getMsgid();
            getWriteDB().delete("TB_MESSAGE", where, null);
            dbChanged(JZIMNotifyManager.MESSAGESTATECHANGEURI);
            // Re-entering the synchronized saveMsgData is allowed because Java monitors are
            // reentrant on the same thread.
            saveMsgData(message);
        } else {
            updateMsgData(message.getMsgid(), message);
            dbChanged(JZIMNotifyManager.MESSAGESTATECHANGEURI);
        }
    }

    /**
     * Deletes by sender app code, sender uid and message id, the same key used by replaceMsg and
     * updateMsgData.
     */
    public synchronized void deleteMsg(MessageBean message) {
        String where = "FROM_APPCODE=" + message.getFrom_appcode() + " and " + "FROM_UID=" + message.getFrom_uid()
                + " and " + ColEnum.COL_MESSAGE_ID.getColName() + " = " + message.getMsgid();
        getWriteDB().delete("TB_MESSAGE", where, null);
        dbChanged(JZIMNotifyManager.MESSAGESTATECHANGEURI);
    }

    public int getAllUnreadNum() {
        int result = 0;
        Cursor cursor = null;
        String wherea = ColEnum.COL_ID.getColName();
        String whereb = ColEnum.COL_MESSAGE_RSTATE.getColName();
        // A row whose read state is NULL is not counted, because in SQL NULL <> 1 is not true.
        cursor = getReadDB().rawQuery("select count(" + wherea + ") from TB_MESSAGE where "
                + whereb + " <> 1 ", null);
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        if (cursor != null)
            cursor.close();
        return result;
    }

    public int getAllMessageNum() {
        int result = 0;
        Cursor cursor = null;
        String wherea = ColEnum.COL_ID.getColName();
        cursor = getReadDB().rawQuery("select count(" + wherea + ") from TB_MESSAGE", null);
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        if (cursor != null)
            cursor.close();
        return result;
    }

    /**
     * Returns an open cursor straight from the read database; the caller owns it and has to close
     * it.
     */
    public Cursor getCursor(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        return getReadDB().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * 创建临时View
     */
    public synchronized void createView(String viewname, int fromAppcode, long fromuid) {
        String wherea = ColEnum.COL_MESSAGE_FROM_APPCODE.getColName();
        String whereb = ColEnum.COL_MESSAGE_FROM_UID.getColName();
        String wherec = ColEnum.COL_MESSAGE_TO_APPCODE.getColName();
        String whered = ColEnum.COL_MESSAGE_TO_UID.getColName();
        String wheref = ColEnum.COL_ID.getColName();
        // TEMP views belong to the current database connection only. With IF NOT EXISTS, calling
        // again with a name already in use keeps the old definition, so a different contact needs
        // a different view name or a dropView first. Rows come back in local row id order.
        getWriteDB().execSQL(" create TEMP view  IF NOT EXISTS " + viewname + "  as " + "select * from "
                + "TB_MESSAGE" + " where " + "(" + wherea + "=" + fromAppcode + " and " + whereb + "=" + fromuid
                + ")" + " or " + "(" + wherec + "=" + fromAppcode + " and " + whered + "=" + fromuid + ")"
                + " order by " + wheref);
    }

    /**
     * 删除视图 View
     */
    public synchronized void dropView(String viewname) {
        // Without IF EXISTS this statement fails if no view of that name exists.
        getWriteDB().execSQL(" DROP VIEW " + viewname);
    }

    /**
     * 创建联系人列表需要的VIEW（当前为空实现）
     */
    public synchronized void createConstractView() {
    }

    /**
     * 联系人列表
     */
    public synchronized List<ContactBean> getContractList() {
        // Builds one row per contact with their unread count and latest message, newest
        // conversations first.
        List<ContactBean> resList = new ArrayList<ContactBean>();
        Cursor cursor = null;
        // 取用户表中未读消息
        StringBuilder sb = new StringBuilder();
        sb.append("select ");
        sb.append("tx._id,");
        sb.append("tq.uid,");
        sb.append("tq.appcode,");
        sb.append("tq.uname,");
        sb.append("tq.avatar,");
        sb.append("tq.count,");
        sb.append("tx.MSGCONTENT,");
        sb.append("tx.senddate");
        sb.append(" from (SELECT  tu.UID,tu.APPCODE,tu.UNAME,tu.AVATAR,");
        // Counts joined messages whose read state is not 1; a contact with no messages gets one
        // all-NULL joined row, which SUM turns into 0 and IFNULL guards.
        sb.append("IFNULL(SUM(CASE WHEN (tm.RSTATE<>1) then 1 ELSE 0 end),0) as COUNT,");
        sb.append("max(tm.SENDDATE) as maxtime ");
        // A message is joined to a contact when the contact is either its sender or its receiver,
        // so both directions of a conversation count toward maxtime.
        sb.append(" FROM TB_USER tu LEFT JOIN TB_MESSAGE tm ON (tu.UID=tm.FROM_UID and tu.APPCODE=tm.FROM_APPCODE) "
                + "or (tu.UID=tm.TO_UID and tu.APPCODE=tm.TO_APPCODE)");
        sb.append(" GROUP BY tu.UID,tu.APPCODE) tq");
        // Finds the latest message by matching its send date to maxtime; the second GROUP BY keeps
        // one row per contact if several messages share that date. In SQLite a NULL row id sorts
        // lowest, so contacts with no messages end up last under DESC.
        sb.append(" left join TB_MESSAGE tx"
                + " on tx.senddate=tq.maxtime group by tq.uid,tq.appcode"
                + "  ORDER BY  tx._id DESC");
        cursor = getReadDB().rawQuery(sb.toString(), null);
        ContactBean contact = null;
        while (cursor.moveToNext()) {
            contact = getContactBean(cursor);
            resList.add(contact);
        }
        if (cursor != null)
            cursor.close();
        return resList;
    }

    public List<MessageBean> getMsgListFromView(String viewname, int length, int offSet) {
        List<MessageBean> resList = new ArrayList<MessageBean>();
        Cursor cursor = null;
        StringBuilder build = new StringBuilder();
        build.append("select ");

        build.append(" * from " + viewname + " ");
        // Paging example: length 20 and offSet 40 return the view's rows 41 to 60.
        build.append(" limit " + length + " offset " + offSet);
        try {
            cursor = getReadDB().rawQuery(build.toString(), null);
            MessageBean mess = null;
            while (cursor.moveToNext()) {
                mess = getMessageBean(cursor);
                resList.add(mess);
            }
        } catch (Exception ex) {
            // Any failure, such as an unknown view name, gives null rather than an empty list, so
            // callers must tell the two apart.
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return resList;
    }

    public int getMsgViewCount(String viewname) {
        int count = 0;
        Cursor cursor = null;
        StringBuilder build = new StringBuilder();
        build.append("select ");
        build.append(" count(*) from " + viewname);
        try {
            cursor = getReadDB().rawQuery(build.toString(), null);
            // count(*) always yields one row; a query error leaves the count at 0.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * 获取最大的消息ID，无数据时返回0
     */
    public Long getMaxMsgIdCount() {
        Cursor cursor = null;
        StringBuilder build = new StringBuilder();
        build.append("select ");
        build.append(" max(" + ColEnum.COL_MESSAGE_ID.getColName() + ") from TB_MESSAGE");
        try {
            // Any error is swallowed here and reported as 0 as well.
            cursor = getReadDB().rawQuery(build.toString(), null);
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0l;
    }

    public Long getMaxSendTime() {
        Cursor cursor = null;
        StringBuilder build = new StringBuilder();
        build.append("select ");
        build.append(" max(" + ColEnum.COL_MESSAGE_SENDDATE.getColName() + ") from TB_MESSAGE");
        try {
            cursor = getReadDB().rawQuery(build.toString(), null);
            // Same pattern as getMaxMsgIdCount, but over send dates; errors also give 0.
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0l;
    }

    /**
     * Empties both tables in full and then passes MESURI to dbChanged; views made by createView
     * are left in place.
     */
    public void clearData() {
        getReadDB().delete("TB_USER", null, null);
        getReadDB().delete("TB_MESSAGE", null, null);
        dbChanged(JZIMNotifyManager.MESURI);
    }
}
