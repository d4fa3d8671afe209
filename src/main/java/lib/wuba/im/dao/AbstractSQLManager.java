/*
 * Manages a reference-counted SQLite connection to one database file whose tables are described by
 * column arrays. The first getWritableDatabase or getReadableDatabase call creates the helper,
 * whose constructor fills table_col and table_constraint for two tables; the helper's onCreate
 * then builds one CREATE TABLE statement per entry and runs the statements in view_table. Each get
 * must be matched by one closeDatabase, which closes the shared connection when the count drops to
 * zero. getWriteDB, getReadDB, clear and dbChanged let subclasses work on the data and announce
 * changes.
 */
package lib.wuba.im.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import lib.wuba.im.managers.JZIMNotifyManager;

abstract class AbstractSQLManager {

    private final String TAG = AbstractSQLManager.class.getName();

    private Context context;
    private String dbName;


    private DatabaseHelper databaseHelper;


    SQLiteDatabase mDatabase;

    public static final int VERSION = 1;

    /**
     * Number of callers currently holding mDatabase; reaching 1 on increment means the connection
     * must be opened, and reaching 0 on decrement means it must be closed.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    public AbstractSQLManager(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
        this.databaseHelper = null;
        mDatabase = null;
        mOpenCounter = new AtomicInteger();

    }

    /**
     * Releases one reference, closes the old helper and its connection, then resets all state, so
     * the next get opens dbName anew through a new helper.
     */
    public void reOpen(Context context, String dbName) {
        closeDatabase();
        if (databaseHelper != null) {
            databaseHelper.close();
        }
        this.context = context;
        this.dbName = dbName;
        this.databaseHelper = null;
        mDatabase = null;
        mOpenCounter = new AtomicInteger();
    }

    public Map<String, ColEnum[]> table_col = new HashMap<String, ColEnum[]>();

    public Map<String, String> table_constraint = new HashMap<String, String>();

    public List<String> view_table = new ArrayList<String>();

    /**
     * Double-checked creation under a lock on DatabaseHelper.class, which all instances of this
     * manager share. Creating the helper is also the step that fills the table maps.
     */
    private DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            synchronized (DatabaseHelper.class) {
                if (databaseHelper == null)
                    databaseHelper = new DatabaseHelper(context,
                            VERSION, dbName);
            }
        }
        return databaseHelper;
    }

    /**
     * Synchronized so the count change and the open happen together; e.g. two nested calls give
     * counts 1 and 2, only the first opens the connection, and both receive the same object.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = getDatabaseHelper().getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Also opens the writable connection, so readers and writers share one connection and one
     * counter.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = getDatabaseHelper().getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Must pair with an earlier get; the connection closes only on the call that brings the count
     * back to zero.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    protected SQLiteDatabase getWriteDB() {
        return getWritableDatabase();
    }

    protected SQLiteDatabase getReadDB() {
        return getReadableDatabase();
    }

    /**
     * 清空数据库
     */
    protected void clear() {
        // Uses mDatabase directly, so a connection must already be held through a get; drops every
        // table named in table_col and recreates them empty.
        getDatabaseHelper().clearTablesData(mDatabase);
    }

    /**
     * 数据库发生变化时发出通知
     */
    public void dbChanged(Object message) {
        // Forwards the message to the JZIMNotifyManager singleton so listeners learn that stored
        // data changed.
        JZIMNotifyManager.getInstance().postNotify(message);
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, int version,
                              String databasename) {
            // The maps are filled after the superclass constructor but before any connection
            // opens, so they are ready when onCreate or onUpgrade reads them.
            this(context, databasename, null, version);
            DBContact xs = new DBContact();
            table_col.put("TB_USER", xs.COL_USER);
            table_col.put("TB_MESSAGE", xs.COL_MESSAGE);
            table_constraint.put("TB_USER", xs.TB_USER_CONSTRAINT);
            table_constraint.put("TB_MESSAGE", xs.TB_MESSAGE_CONSTRAINT);
        }

        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
            initView(db);
        }

        /**
         * @param oldversion 旧版本号
         * @param newversion 新版本号
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
            // Equal versions do nothing. Versions below 1 go to updateTables, whose switch has no
            // cases; otherwise createTables runs, and because it uses IF NOT EXISTS it only adds
            // missing tables.
            if (oldversion == newversion) {
                return;
            }
            if (oldversion < 1) {
                updateTables(oldversion, newversion, db);
            } else {
                createTables(db);
            }
        }


        public void clearTablesData(SQLiteDatabase db) {
            dropTables(db);
            createTables(db);
        }

        private void updateTables(int oldversion, int newversion,
                                  SQLiteDatabase db) {
            switch (oldversion) {
                default:
            }
        }

        /**
         * 创建表
         */
        void createTables(SQLiteDatabase db) {
            // One try covers the whole loop, so an exception for one table stops creation of the
            // remaining tables and is only logged.
            try {
                Set<String> keys = table_col.keySet();
                Iterator<String> iterator2 = keys.iterator();
                while (iterator2.hasNext()) {
                    String tableName = iterator2.next();
                    createTable(db, tableName, table_col.get(tableName),
                            table_constraint.get(tableName));
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.toString());
            }
        }

        /**
         * 删除表
         */
        void dropTables(SQLiteDatabase db) {
            dropTableByTableName(db, table_col.keySet());
        }

        void dropTableByTableName(SQLiteDatabase db,
                                  Set<String> tablenames) {
            // The buffer keeps the DROP prefix, and the finally block cuts it back to sourceLen
            // after each table, so every table gets its own statement even when one fails.
            StringBuffer sql = new StringBuffer("DROP TABLE IF EXISTS ");
            int sourceLen = sql.length();
            for (String table : tablenames) {
                try {
                    sql.append(table);
                    Log.v(TAG, sql.toString());
                    db.execSQL(sql.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sql.delete(sourceLen, sql.length());
                }
            }
        }

        private void initView(SQLiteDatabase db) {
            // Runs each stored statement as given; an empty view_table runs nothing.
            for (String string : view_table) {
                db.execSQL(string);
            }
        }

    }

    /**
     * Every table gets the auto-increment _id key first, then ",name type" per column with "
     * constraint" when present, then the table constraint if non-null, then ")"; e.g. one column
     * name of type TEXT without constraint gives "CREATE TABLE IF NOT EXISTS T( _id INTEGER
     * PRIMARY KEY AUTOINCREMENT,name TEXT)".
     */
    private void createTable(SQLiteDatabase db, String tableName,
                             ColEnum[] colenum, String table_constraint) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("CREATE TABLE IF NOT EXISTS " + tableName
                + "( _id INTEGER PRIMARY KEY AUTOINCREMENT");
        int length = colenum.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append("," + colenum[i].getColName()
                    + " "
                    + colenum[i].getColDBType()
                    + (colenum[i].getConstraint() != null ? " "
                    + colenum[i].getConstraint() : ""));
        }
        if (table_constraint != null) {
            stringBuffer.append("," + table_constraint);
        }
        stringBuffer.append(")");
        db.execSQL(stringBuffer.toString());
    }
}
