/*
 * Reads and writes cached city rows in the table that CityBaseHelper creates. The constructor
 * opens a writable database on the shared helper once and keeps it for every call. saveCities
 * wraps repeated saveCity inserts in one transaction, getAllCities maps every row back into
 * CitySetBean objects, and clearCities empties the table.
 */
package com.dortefen.jiazheng.modules.nearby.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dortefen.jiazheng.modules.nearby.logic.model.CityListModel.DataBeanX.DataBean.CitySetBean;

import java.util.ArrayList;
import java.util.List;

public class CityDBHelper {

    private CityBaseHelper baseHelper;
    private SQLiteDatabase database;

    public CityDBHelper(Context context) {
        baseHelper = CityBaseHelper.getInstance(context);
        // Opening here creates the table, or rebuilds it after a version change, before any method
        // below runs.
        database = baseHelper.getWritableDatabase();
    }

    public boolean saveCity(CitySetBean item) {

        ContentValues values = new ContentValues();
        values.put(CityEntry.COLUMN_NAME_CITYID, item.getCityid());
        values.put(CityEntry.COLUMN_NAME_CITY_NAME, item.getName());
        values.put(CityEntry.COLUMN_NAME_FIRST_LETTER, item.getFirstLetter());
        values.put(CityEntry.COLUMN_NAME_ALIAS, item.getAlias());
        // SQLite stores the boolean as 1 or 0, and getAllCities turns it back with == 1.
        values.put(CityEntry.COLUMN_NAME_IS_LETTER, item.isLetter());

        long rowID = database.insert(CityEntry.TABLE_NAME, null, values);
        // insert returns -1 on failure, and autoincrement ids start at 1, so false means the row
        // was not written.
        return rowID > 0;
    }

    public void saveCities(List<CitySetBean> list) {
        database.beginTransaction();
        try {
            for (CitySetBean item : list) {
                saveCity(item);
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public List<CitySetBean> getAllCities() {
        List<CitySetBean> categoryList = new ArrayList<>();
        Cursor cursor = queryCities(null, null);
        while (cursor.moveToNext()) {
            CitySetBean model = new CitySetBean();
            model.setCityid(cursor.getInt(cursor.getColumnIndex(CityEntry.COLUMN_NAME_CITYID)));
            model.setName(cursor.getString(cursor.getColumnIndex(CityEntry.COLUMN_NAME_CITY_NAME)));
            model.setAlias(cursor.getString(cursor.getColumnIndex(CityEntry.COLUMN_NAME_ALIAS)));
            model.setFirstLetter(cursor.getString(cursor.getColumnIndex(CityEntry.COLUMN_NAME_FIRST_LETTER)));
            // Example: a city saved with isLetter true reads back 1 here and becomes true again;
            // any other stored value gives false.
            model.setLetter(cursor.getInt(cursor.getColumnIndex(CityEntry.COLUMN_NAME_IS_LETTER)) == 1);
            categoryList.add(model);
        }
        cursor.close();
        return categoryList;
    }

    private Cursor queryCities(String selection, String[] selectionArgs) {
        return database.query(
                CityEntry.TABLE_NAME,  // The table to query
                null,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
    }

    public boolean clearCities() {
        long rowID = database.delete(CityEntry.TABLE_NAME, null, null);
        // delete returns the number of rows removed, so an already empty table gives false.
        return rowID > 0;
    }

}
