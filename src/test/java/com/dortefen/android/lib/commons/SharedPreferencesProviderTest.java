package com.dortefen.android.lib.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesProviderTest {

    /** The authority the app names, for the provider its manifest declares. */
    private static final String AUTHORITY = "com.dortefen.android.provider.preference";

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // as the application does at start
        SharePersistentUtils.init(AUTHORITY);
        // The first argument is the default preferences file, which the first test reads directly
        // to confirm where the value landed.
        SharedPreferencesProvider.init("wubajiazheng", AUTHORITY);
    }

    private static Uri uri(String type) {
        return Uri.parse("content://" + AUTHORITY + "/" + type);
    }

    /**
     * The projection holds the key, the default and, only when sharedName is given, the file name.
     * The value is read as text from column 0 whatever its stored type.
     */
    private String read(String type, String key, String def, String sharedName) {
        Cursor c = resolver.query(uri(type), sharedName == null ? new String[] {key, def}
                : new String[] {key, def, sharedName}, null, null, null);
        try {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void valuesWrittenThroughTheProviderAreReadBackByType() {
        ContentValues v = new ContentValues();
        v.put(LibConstant.PreferencesCP.KEY, "city");
        v.put(LibConstant.PreferencesCP.VALUE_STRING, "北京");
        // update answers 1 for the single key it writes.
        assertEquals(1, resolver.update(uri("string"), v, null, null));
        v = new ContentValues();
        v.put(LibConstant.PreferencesCP.KEY, "first");
        v.put(LibConstant.PreferencesCP.VALUE_BOOLEAN, true);
        resolver.update(uri("boolean"), v, null, null);
        v = new ContentValues();
        v.put(LibConstant.PreferencesCP.KEY, "count");
        v.put(LibConstant.PreferencesCP.VALUE_INT, 3);
        resolver.update(uri("int"), v, null, null);

        assertEquals("北京", read("string", "city", "", null));
        // A stored true reads back as the text 1, not true.
        assertEquals("1", read("boolean", "first", "false", null));
        assertEquals("3", read("int", "count", "0", null));
        assertEquals("北京", context.getSharedPreferences("wubajiazheng", Context.MODE_PRIVATE).getString("city", null));
        // defaults for keys never written
        assertEquals("7", read("long", "none", "7", null));
        // A default that is not a number gives 0 for a missing int key.
        assertEquals("0", read("int", "none", "not a number", null));
    }

    @Test
    public void anotherPreferencesFileCanBeNamedAndKeysDeleted() {
        ContentValues v = new ContentValues();
        v.put(LibConstant.PreferencesCP.SHARED_NAME, "other");
        v.put(LibConstant.PreferencesCP.KEY, "k");
        v.put(LibConstant.PreferencesCP.VALUE_STRING, "x");
        resolver.update(uri("string"), v, null, null);

        assertEquals("x", read("string", "k", "", "other"));
        // The key was written only to the file named other, so the default file has no value for
        // it and the given default comes back.
        assertEquals("", read("string", "k", "", null));

        // For delete, the selection arguments are the key followed by the file name.
        assertEquals(1, resolver.delete(uri("string"), null, new String[] {"k", "other"}));
        assertFalse(context.getSharedPreferences("other", Context.MODE_PRIVATE).contains("k"));
    }

    @Test
    public void anUnknownTypeGivesNoCursor() {
        // float is not a handled type, so query returns null instead of a cursor.
        assertNull(resolver.query(uri("float"), new String[] {"k", "1"}, null, null, null));
    }
}
