/*
 * Builds the all-categories screen in a bare activity and checks that the selected tab and the
 * shown page always agree. On the left is a VerticalTabLayout fed by AllCategoryLeftAdapter. On
 * the right is a PullToNextLayout with one ScrollViewModel page per category. A tab click reaches
 * the pages through the OnTabSelectedListener, which calls setCurrentItem. A page turn reaches the
 * tabs through setTablayout. Both directions append to the shared events list, so each test can
 * check which side reacted first. pull builds a vertical drag out of raw touch events, and
 * assertShown checks that both widgets agree on one index.
 */
package com.dortefen.jiazheng.views.wholeviewright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dortefen.jiazheng.adapter.AllCategoryLeftAdapter;
import com.dortefen.jiazheng.bean.AllCategoryBigBean;
import com.dortefen.jiazheng.bean.CategoryDteailBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.views.wholeviewleft.TabView;
import com.dortefen.jiazheng.views.wholeviewleft.VerticalTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import com.dortefen.jiazheng.utils.SafeModeLoop;

/**
 * The all-categories screen's two columns: the category tabs on the left and the pages on the
 * right, wired as AllCategoryActivityNew wires them.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToNextLayoutTest extends AppTestSupport {

    private VerticalTabLayout tabs;
    private PullToNextLayout pages;
    /**
     * Holds "tab n", "again n" and "page n" in the order they arrive. The tests compare the whole
     * list, so an extra or missing callback fails them.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Makes a category with the given title and that many services, each titled title plus its
     * index; for example, category("搬家", 2) gives "搬家0" and "搬家1".
     */
    private static AllCategoryBigBean category(String title, int services) {
        AllCategoryBigBean bean = new AllCategoryBigBean();
        bean.setTitle(title);
        List<CategoryDteailBean> data = new ArrayList<CategoryDteailBean>();
        for (int i = 0; i < services; i++) {
            CategoryDteailBean item = new CategoryDteailBean();
            item.setTitle(title + i);
            data.add(item);
        }
        bean.setData(data);
        return bean;
    }

    @Before
    public void setUp() {
        // Keeps SafeModeLoop from running a loop inside a main-thread message while the test
        // drives the looper itself.
        SafeModeLoop.takeOut();
        // The application (still out of the build) starts Fresco, whose views the pages hold.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fresco's SoLoader looks in the app's native library folder, which the host leaves unset.
        activity.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(activity.getApplicationContext());
        LinearLayout root = new LinearLayout(activity);
        tabs = new VerticalTabLayout(activity);
        pages = new PullToNextLayout(activity);
        // The tabs get a fixed width of 200 px; width 0 with weight 1 gives the pages all the
        // width that is left.
        root.addView(tabs, new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT));
        root.addView(pages, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        activity.setContentView(root);

        ArrayList<AllCategoryBigBean> categories = new ArrayList<AllCategoryBigBean>();
        categories.add(category("保洁", 3));
        // With 120 services, the second page is taller than the layout, which the pull test
        // depends on.
        categories.add(category("维修", 120));
        categories.add(category("搬家", 2));
        // The adapter is set before the listener is added, so any first selection it makes is not
        // recorded; both tests expect events to start empty.
        tabs.setTabAdapter(new AllCategoryLeftAdapter(categories));
        tabs.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                events.add("tab " + position);
                // A tap drives the pages, and the pages then report through their own listener, so
                // "tab 2" comes before "page 2" in the first test.
                pages.setCurrentItem(position);
            }

            @Override
            public void onTabReselected(TabView tab, int position) {
                events.add("again " + position);
            }
        });
        List<PullToNextModel> models = new ArrayList<PullToNextModel>();
        for (int i = 0; i < categories.size(); i++) {
            // One page per category, in the same order, so a page index and a tab index name the
            // same category.
            models.add(new ScrollViewModel(activity, i, categories.get(i)));
        }
        pages.setAdapter(new PullToNextModelAdapter(activity, models));
        pages.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, View view) {
                events.add("page " + position);
            }
        });
        // Lets a page turn select the matching tab; here "page 1" comes before "tab 1", the
        // reverse of a tap.
        pages.setTablayout(tabs);
        // Runs pending layout and posted work so the widgets have sizes and a selection before the
        // tests measure them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends a down at fromY, then five evenly spaced moves 10 ms apart, then an up at toY, all at
     * the horizontal centre. From 0.9h to 0.2h the moves land at 0.76h, 0.62h, 0.48h, 0.34h and
     * 0.2h. Idling afterwards lets any posted turn finish.
     */
    private void pull(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = pages.getWidth() / 2f;
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            float y = fromY + (toY - fromY) * i / 5;
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checks that both widgets report the index, that only that child is VISIBLE and the rest
     * GONE, and that only that tab is checked. One child count serves for the tabs too, since
     * there is one tab per page.
     */
    private void assertShown(int page) {
        assertEquals(page, pages.getCurrentItem());
        assertEquals(page, tabs.getSelectedTabPosition());
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertEquals(i == page ? View.VISIBLE : View.GONE, pages.getChildAt(i).getVisibility());
            assertEquals(i == page, tabs.getTabAt(i).isChecked());
        }
    }

    @Test
    public void aTappedTabShowsItsCategorysPageAndTappingItAgainOnlyReselects() {
        assertShown(0);
        assertEquals("保洁", ((TextView) pages.getChildAt(0).findViewById(R.id.tv_category_title)).getText().toString());
        // Compares the title text colour of the checked tab with that of an unchecked one.
        assertEquals(0xffe6454a, tabs.getTabAt(0).getTitleView().getCurrentTextColor());
        assertEquals(0xff292d33, tabs.getTabAt(2).getTitleView().getCurrentTextColor());

        tabs.getTabAt(2).performClick();
        assertShown(2);
        assertEquals(0xffe6454a, tabs.getTabAt(2).getTitleView().getCurrentTextColor());
        assertEquals(0xff292d33, tabs.getTabAt(0).getTitleView().getCurrentTextColor());
        // A click on the already selected tab only fires onTabReselected. setTabSelected(7) is
        // past the three tabs, so it changes nothing and records no event.
        tabs.getTabAt(2).performClick();
        tabs.setTabSelected(7);
        assertShown(2);
        assertEquals("[tab 2, page 2, again 2]", events.toString());
    }

    @Test
    public void pullingPastAPagesEndTurnsToTheNextAndTheTabsFollow() {
        float h = pages.getHeight();
        assertTrue(h > 0);
        // The first page has room for all its services, so a pull up turns the page; a pull down
        // on the first page has nowhere to go.
        pull(h * 0.5f, h * 0.9f);
        // A downward drag of 0.4h on the first page leaves it in place.
        assertShown(0);
        // An upward drag of 0.7h turns to page 1.
        pull(h * 0.9f, h * 0.2f);
        assertShown(1);
        assertEquals("[page 1, tab 1]", events.toString());

        // The second page's services are taller than the screen: a pull up scrolls it first
        // instead of turning, and a short pull does not turn at all.
        assertTrue(pages.getChildAt(1).canScrollVertically(1));
        // The same drag now scrolls page 1's content, and the page stays at 1.
        pull(h * 0.9f, h * 0.2f);
        assertEquals(1, pages.getCurrentItem());
        // Downward drags first bring page 1's content back toward its top; by the third, the
        // layout has turned back to page 0.
        pull(h * 0.2f, h * 0.9f);
        pull(h * 0.2f, h * 0.9f);
        pull(h * 0.2f, h * 0.9f);
        assertShown(0);
        // An upward drag of only 0.05h is too short to turn the page.
        pull(h * 0.5f, h * 0.45f);
        assertShown(0);
    }
}
