/*
 * Exposes SharedPreferences through a ContentProvider, so that one typed value can be read,
 * written or removed at a time through a URI whose last path segment names the type. init must run
 * first: it sets the default file name and builds the static UriMatcher that query and update use
 * to pick the type, and every provider instance in the process shares both. query takes the key,
 * the default value and an optional file name from the projection array; update takes them from
 * ContentValues, and delete takes them from selectionArgs. Each call opens the named preferences
 * file in private mode.
 */
package com.dortefen.android.lib.commons;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Preferences  函数
 */
public class SharedPreferencesProvider extends ContentProvider {

    /**
     * Default preferences file name, used when a call names none; it is empty until init runs.
     */
    private static String SHARED_NAME = "";

    /**
     * Built by init and null before it; calling init again replaces it.
     */
    private static UriMatcher sURIMatcher;

    public static void init(String sharedName, String providerAuthority) {
        SharePersistentUtils.init(providerAuthority);
        SHARED_NAME = sharedName;
        sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sURIMatcher.addURI(providerAuthority, LibConstant.PreferencesCP.TYPE_BOOLEAN,
                LibConstant.PreferencesCP.CODE_BOOLEAN);
        sURIMatcher.addURI(providerAuthority, LibConstant.PreferencesCP.TYPE_INT,
                LibConstant.PreferencesCP.CODE_INT);
        sURIMatcher.addURI(providerAuthority, LibConstant.PreferencesCP.TYPE_LONG,
                LibConstant.PreferencesCP.CODE_LONG);
        sURIMatcher.addURI(providerAuthority, LibConstant.PreferencesCP.TYPE_STRING,
                LibConstant.PreferencesCP.CODE_STRING);
    }

    /**
     * @see ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        // Does no setup; the Context is fetched on each call.
        return true;
    }

    /**
     * @see ContentProvider#query(Uri, String[], String, String[], String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The projection is used as an argument list: [0] key, [1] default as text, [2] optional
        // file name; a null projection throws here, before the try.
        String sharedName = SHARED_NAME;
        if (projection.length >= 3 && !TextUtils.isEmpty(projection[2])) {
            sharedName = projection[2];
        }
        SharedPreferences sp = getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        MatrixCursor result = new MatrixCursor(new String[] {
                LibConstant.PreferencesCP.VALUE
        });
        try {
            switch (sURIMatcher.match(uri)) {
                case LibConstant.PreferencesCP.CODE_BOOLEAN:
                    // Any text other than "true" (case-insensitive) gives false; the result is
                    // stored as 1 or 0, so callers read it as an int.
                    boolean defBool = Boolean.parseBoolean(projection[1]);
                    result.addRow(new Object[] {
                        sp.getBoolean(projection[0], defBool) ? 1 : 0
                    });
                    break;
                case LibConstant.PreferencesCP.CODE_INT:
                    // Falls back to 0 when the default is not a number, e.g. "42" gives 42 but
                    // "abc" gives 0.
                    int defInt = 0;
                    try {
                        defInt = Integer.parseInt(projection[1]);
                    } catch (Exception e) {
                    }
                    result.addRow(new Object[] {
                        sp.getInt(projection[0], defInt)
                    });
                    break;
                case LibConstant.PreferencesCP.CODE_LONG:
                    // Same fallback as the int case, e.g. "x" gives 0L.
                    long defLong = 0;
                    try {
                        defLong = Long.parseLong(projection[1]);
                    } catch (Exception e) {
                    }
                    result.addRow(new Object[] {
                        sp.getLong(projection[0], defLong)
                    });
                    break;
                case LibConstant.PreferencesCP.CODE_STRING:
                    // The default string is passed through unchanged and may be null.
                    result.addRow(new Object[] {
                        sp.getString(projection[0], projection[1])
                    });
                    break;
                default:
                    // An unmatched URI yields null rather than an empty cursor.
                    return null;
            }
        } catch (Exception e) {
            // Any failure, such as a projection shorter than two items or a key stored under
            // another type (ClassCastException), also yields null.
            return null;
        }
        return result;
    }

    /**
     * @see ContentProvider#getType(Uri)
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * @see ContentProvider#insert(Uri, ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are not stored; writes go through update.
        return null;
    }

    /**
     * @see ContentProvider#delete(Uri, String, String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // selectionArgs holds [0] the key to remove and [1] an optional file name.
        String sharedName = SHARED_NAME;
        if (selectionArgs.length >= 2 && !TextUtils.isEmpty(selectionArgs[1])) {
            sharedName = selectionArgs[1];
        }
        SharedPreferences sp = getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.remove(selectionArgs[0]);
        // apply changes the in-memory map at once and writes to disk in the background.
        editor.apply();
        // Reports 1 whether or not the key existed.
        return 1;
    }

    /**
     * @see ContentProvider#update(Uri, ContentValues, String, String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {

        // A missing or empty name falls back to the default file.
        String sharedName = values.getAsString(LibConstant.PreferencesCP.SHARED_NAME);
        if (TextUtils.isEmpty(sharedName)) {
            sharedName = SHARED_NAME;
        }
        SharedPreferences sp = getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        String key = values.getAsString(LibConstant.PreferencesCP.KEY);
        // An unmatched URI puts nothing, but apply still runs and 1 is still returned.
        switch (sURIMatcher.match(uri)) {
            case LibConstant.PreferencesCP.CODE_BOOLEAN:
                // The matching VALUE_* entry must be present: a missing one makes the Boolean,
                // Integer or Long unbox null and throw.
                editor.putBoolean(key,
                        values.getAsBoolean(LibConstant.PreferencesCP.VALUE_BOOLEAN));
                break;
            case LibConstant.PreferencesCP.CODE_INT:
                editor.putInt(key, values.getAsInteger(LibConstant.PreferencesCP.VALUE_INT));
                break;
            case LibConstant.PreferencesCP.CODE_LONG:
                editor.putLong(key, values.getAsLong(LibConstant.PreferencesCP.VALUE_LONG));
                break;
            case LibConstant.PreferencesCP.CODE_STRING:
                editor.putString(key, values.getAsString(LibConstant.PreferencesCP.VALUE_STRING));
                break;
        }
        editor.apply();
        return 1;
    }
}
