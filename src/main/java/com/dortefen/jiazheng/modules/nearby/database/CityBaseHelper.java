/*
 * Opens the SQLite file that caches the nearby city list and defines its single table, whose
 * column names come from CityEntry. getInstance hands out one shared helper built on the
 * application context, and the first database open runs onCreate to build the table.
 */
package com.dortefen.jiazheng.modules.nearby.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CityBaseHelper extends SQLiteOpenHelper {
    private static CityBaseHelper instance;

    public CityBaseHelper(Context context) {
        super(context, "NearByCityList.db", null, 1);
    }

    public static CityBaseHelper getInstance(Context context) {
        // Double-checked lock: the outer test skips locking once the helper exists, and the inner
        // test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CityBaseHelper.class) {
                if (instance == null) {
                    instance = new CityBaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_CATEGORY_TABLE = "CREATE TABLE " + CityEntry.TABLE_NAME +
                " (" + CityEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                CityEntry.COLUMN_NAME_CITYID + " INTEGER," +
                CityEntry.COLUMN_NAME_CITY_NAME + " TEXT," +
                CityEntry.COLUMN_NAME_FIRST_LETTER + " TEXT," +
                CityEntry.COLUMN_NAME_ALIAS + " TEXT," +
                CityEntry.COLUMN_NAME_IS_LETTER + " INTEGER," +
                CityEntry.COLUMN_NAME_CATEGORY_MD5 + " TEXT" +
                " )";
        Log.i("CityBaseHelper", "onCreate: " + CREATE_CATEGORY_TABLE);
        db.execSQL(CREATE_CATEGORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its cached rows and rebuilds it empty
        // through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + CityEntry.TABLE_NAME);
        onCreate(db);
    }
}
