/*
 * Keeps the query's parts and runs them in loadInBackground. It fetches the SQLiteManager from
 * JZIMManager again on every load, so a query always goes to the manager current at load time.
 */
package lib.wuba.im.dao;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import lib.wuba.im.managers.JZIMManager;

/**
 * Loads a query on the signed-in user's IM database in the background.
 */
public class MyCursorLoader extends CursorLoader {
	private final String table;
	private final String[] columns;
	private final String selection;
	private final String[] selectionArgs;
	private final String groupBy;
	private final String having;
	private final String orderBy;

	public MyCursorLoader(Context context, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		super(context);
		this.table = table;
		this.columns = columns;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.groupBy = groupBy;
		this.having = having;
		this.orderBy = orderBy;
	}

	@Override
	public Cursor loadInBackground() {
		SQLiteManager manager = JZIMManager.getInstance().getSQLiteManager();
		// Without a manager the loader delivers a null cursor, which consumers must handle as no
		// data.
		if (manager == null) {
			return null;
		}
		Cursor cursor = manager.getCursor(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		if (cursor != null) {
			// Counting makes a lazily filled cursor run its query here on the background thread
			// rather than later on the UI thread.
			cursor.getCount();
		}
		return cursor;
	}
}
