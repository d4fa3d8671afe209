/*
 * Checks that XListView starts a refresh only once. A second request while refreshing does not
 * call onRefresh again, and stopRefresh lets the next request through. The listener counts
 * onRefresh calls in the refreshes field, which starts at zero for each test instance.
 */
package com.dortefen.jiazheng.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest extends AppTestSupport {

    private XListView list;
    private int refreshes;

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        list = new XListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Test
    public void refreshRunsOnceUntilStopped() {
        list.startRefresh();
        // autoRefresh during a running refresh is ignored, so the count stays at 1.
        list.autoRefresh();
        assertEquals(1, refreshes);
        assertTrue(list.isRefreshing());
        list.stopRefresh();
        list.startRefresh();
        assertEquals(2, refreshes);
    }
}
