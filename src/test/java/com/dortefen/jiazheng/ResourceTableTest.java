/*
 * Checks under Robolectric that the app's resource table matches the ids built into the R classes.
 * A library string is found again by name under the app's package and gives its text, and a fixed
 * numeric id gives back its entry name.
 */
package com.dortefen.jiazheng;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource table gives the names of the R classes in src/main/java the ids written there. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void givenIdsResolveToTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getIdentifier searches the app's own package, so this holds only if the library's string
        // sits in the app's table under the very id that the library's R class holds.
        assertEquals(org.dortefen.photolib.R.string.photolib_album,
                res.getIdentifier("photolib_album", "string", "com.dortefen.jiazheng"));
        assertEquals("相册", res.getString(org.dortefen.photolib.R.string.photolib_album));
        // The literal id is compared as it stands; if the table gives that entry another id, this
        // line fails while the name lookups above still pass.
        assertEquals("tool_news", res.getResourceEntryName(2130838545));
    }
}
