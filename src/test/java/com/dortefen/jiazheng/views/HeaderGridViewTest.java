/*
 * Lays out a two-column HeaderGridView with an unselectable header and a three-item ArrayAdapter
 * on a Robolectric activity. The header row occupies both cells of a row, so three items plus a
 * two-cell header row give a count of 5. The two tests cover adding the header before and after
 * setAdapter.
 */
package com.dortefen.jiazheng.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import org.junit.Before;

@RunWith(RobolectricTestRunner.class)
public class HeaderGridViewTest extends AppTestSupport {

    @Before
    public void dropSafeModeLoop() {
        // Removes the crash guard's queued loop so that idleMainLooper below can run layout on the
        // test thread.
        SafeModeLoop.takeOut();
    }

    /**
     * As on the sub-class page: a two-column grid whose first entry is an unselectable header, so
     * the adapter's item i sits at position 2 + i.
     */
    @Test
    public void aHeaderTakesAWholeRowAndTheItemsFollowIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderGridView grid = new HeaderGridView(activity);
        grid.setNumColumns(2);
        activity.setContentView(grid);
        TextView header = new TextView(activity);
        header.setText("header");
        grid.addHeaderView(header, null, false);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        // Idling runs the pending layout pass; without it the widths and tops checked below would
        // still be zero.
        ShadowLooper.idleMainLooper();

        assertEquals(5, grid.getCount());
        // Both cells of the header row return null items and are disabled, so clicks there never
        // count as items.
        assertNull(grid.getItemAtPosition(0));
        assertNull(grid.getItemAtPosition(1));
        assertEquals("a", grid.getItemAtPosition(2));
        assertEquals("c", grid.getItemAtPosition(4));
        assertFalse(grid.getAdapter().isEnabled(0));
        assertFalse(grid.getAdapter().isEnabled(1));
        assertTrue(grid.getAdapter().isEnabled(3));

        // The header is drawn across both columns; the items two to a row below it.
        int inner = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
        // inner is the grid width less its horizontal padding, so a header this wide spans both
        // columns.
        assertEquals(inner, header.getWidth());
        // Children 0 and 1 are the header row's cells, so the first item is child 2 and its row
        // partner is child 3, and the two share a top.
        View first = grid.getChildAt(2);
        View second = grid.getChildAt(3);
        assertEquals("a", ((TextView) first).getText().toString());
        assertEquals(first.getTop(), second.getTop());
        assertTrue(first.getTop() >= header.getBottom());
    }

    /** A header added after the adapter was set is shown above the items. */
    @Test
    public void aHeaderAddedAfterTheAdapterIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderGridView grid = new HeaderGridView(activity);
        grid.setNumColumns(2);
        activity.setContentView(grid);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        TextView header = new TextView(activity);
        // Even though it is added after setAdapter, the header still shifts the items, giving the
        // same count of 5 and "a" at position 2.
        grid.addHeaderView(header, null, false);
        ShadowLooper.idleMainLooper();

        assertEquals(5, grid.getCount());
        assertEquals("a", grid.getItemAtPosition(2));
        assertTrue(header.isShown());
    }
}
