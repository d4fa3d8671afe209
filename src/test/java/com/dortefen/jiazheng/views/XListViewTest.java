package com.dortefen.jiazheng.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;

import com.dortefen.jiazheng.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import org.junit.BeforeClass;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }
    private XListView list;
    private int refreshes;
    private int loads;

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
                loads++;
                // Pages call this from onLoadMore; it must not ask again.
                list.startLoadMore();
            }
        });
    }

    @Test
    public void refreshRunsOnceUntilStopped() {
        list.startRefresh();
        list.autoRefresh();
        assertEquals(1, refreshes);
        assertTrue(list.isRefreshing());
        list.stopRefresh();
        list.startRefresh();
        assertEquals(2, refreshes);
    }

    @Test
    public void loadMoreOnlyWhileEnabledAndOnceUntilStopped() {
        View footer = list.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.GONE, footer.getVisibility());
        footer.performClick();
        assertEquals(0, loads);

        list.setPullLoadEnable(true);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        footer.performClick();
        assertEquals(1, loads);
        assertTrue(list.isLoadingMore());

        list.stopLoadMore();
        assertFalse(list.isLoadingMore());
        footer.performClick();
        assertEquals(2, loads);

        list.setPullLoadEnable(false);
        assertEquals(View.GONE, footer.getVisibility());
    }
}
