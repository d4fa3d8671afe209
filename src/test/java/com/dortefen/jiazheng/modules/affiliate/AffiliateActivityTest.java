/*
 * Tests the affiliate entries on the "my" tab against a local Backend that is started once per
 * class and reset before every test. Each test sets up the city Beijing (id "1") and opens the
 * main window through myTab, which waits until the home tab has loaded the city's config and then
 * switches to the "my" tab. Clicking the affiliate entry starts AffiliateActivity. The test builds
 * that activity from the captured intent, and entries() waits until it shows three rows. The first
 * test signs in and follows the red dots through a tap and a reopening; the second runs without
 * saved login info. tearDown closes the window, deletes city 1's city_category rows and clears the
 * user cache.
 */
package com.dortefen.jiazheng.modules.affiliate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.modules.address.citylist.data.CityListDataRepository;
import com.dortefen.jiazheng.modules.login.LoginRepository;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.DatabaseHelper;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The "my" tab's affiliate entry: the city's affiliate entries, each with the backend's news on it
 * and a red dot while it is new; a tapped entry opens its page and its dot stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class AffiliateActivityTest {

    /**
     * The phone number the signed-in test uses to ask the backend for a session.
     */
    private static final String PHONE = "13900000071";

    @BeforeClass
    public static void startBackend() {
        // Runs once for the whole class; setUp then resets the backend before each test.
        Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        SafeModeLoop.takeOut();
        Backend.reset();
        // City "1" becomes the saved city, so the home tab loads Beijing's config. tearDown
        // removes this city's rows from city_category.
        CityBean beijing = new CityBean();
        beijing.setCityid("1");
        beijing.setName("北京");
        beijing.setAlias("bj");
        CityListDataRepository.getInstance().saveCity(beijing);
    }

    /** The main window that the test opened. */
    private ActivityController<FragmentTabPager> window;

    @After
    public void tearDown() throws Exception {
        // The field stays null if a test failed before myTab opened a window.
        if (window != null) {
            AppTestSupport.close(window);
        }
        // Deletes from the app database the city_category rows whose city_id is "1", the city
        // saved in setUp.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("city_category", "city_id = ?", new String[]{"1"});
        UserUtils.getInstance().clearCache();
    }

    /**
     * Checks the condition before each wait, so it returns at once if the condition already holds.
     * Each round advances the main looper's clock by 100 ms, which runs delayed tasks, and sleeps
     * 20 ms so that other threads can progress. After 20 seconds, fail throws an AssertionError.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Searches the whole subtree under root for views whose text contains the given string, so
     * nested layouts count as well.
     */
    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The affiliate page's rows once it has shown the city's entries. */
    private static RecyclerView entries(AffiliateActivity page) throws Exception {
        final RecyclerView rows = (RecyclerView) page.findViewById(R.id.recycler_view);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly three rows, the three entries whose rows 0 to 2 the tests
                // read.
                return rows.getChildCount() == 3;
            }
        });
        return rows;
    }

    /**
     * Expects the view with the given id to be a TextView inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The main window on the "my" tab, once the home tab has loaded the city's config. */
    private FragmentTabPager myTab() throws Exception {
        // Kept in a field so that tearDown can close the window even when an assertion fails.
        window = AppTestSupport.mainWindow();
        FragmentTabPager pager = window.get();
        // the home tab loads the city's config (with its affiliate entries) first
        final Fragment home = pager.getSupportFragmentManager().findFragmentByTag("首页");
        // Seeing "日常保洁" on the home tab is taken as the sign that the city config, and the
        // affiliate entries with it, has arrived.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.getView() != null && shows(home.getView(), "日常保洁");
            }
        });
        // The idle runs the fragment switch that the tab click posted.
        pager.findViewById(R.id.main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    @Test
    public void theMyTabOpensTheEntriesAndATappedOnesDotStaysOff() throws Exception {
        // Saves a backend session for PHONE as the login info, so the "my" tab treats the user as
        // signed in.
        LoginRepository.getInstance().saveLoginInfo(new JSONObject(Backend.session(PHONE)), PHONE);
        FragmentTabPager pager = myTab();
        final Fragment my = pager.getSupportFragmentManager().findFragmentByTag("我的");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the affiliate entry's text before looking up its views.
                return my.getView() != null && shows(my.getView(), "招募城市合伙人");
            }
        });
        View affiliate = my.getView().findViewById(R.id.rl_affiliate_content);
        // The dot is visible before the entry has been opened.
        assertEquals(View.VISIBLE, my.getView().findViewById(R.id.tv_affiliate_red_dot).getVisibility());
        affiliate.performClick();
        // Pops the intent that the click started. Each call takes the next one in order.
        Intent started = shadowOf(pager).getNextStartedActivity();
        assertEquals(AffiliateActivity.class.getName(), started.getComponent().getClassName());

        // The captured intent is reused to build the page, just as the system would launch it.
        AffiliateActivity page = Robolectric.buildActivity(AffiliateActivity.class, started).setup().get();
        RecyclerView rows = entries(page);
        View baojie = rows.getChildAt(0);
        assertEquals("保洁服务商加盟", text(baojie, R.id.tv_name));
        // the backend's news replaces the entry's own description; an empty one leaves it
        assertEquals("限时免加盟费", text(baojie, R.id.tv_desc));
        // The second entry keeps the description asserted here, as the rule above describes.
        assertEquals("为员工提供家政福利", text(rows.getChildAt(1), R.id.tv_desc));
        // Before any tap, every one of the three entries shows its dot.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, rows.getChildAt(i).findViewById(R.id.tv_red_dot).getVisibility());
        }

        baojie.performClick();
        // The dot is hidden right after the click and becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, baojie.findViewById(R.id.tv_red_dot).getVisibility());
        // The page starts its next activity with a JumpBean under the "jump" extra.
        JumpBean jump = (JumpBean) shadowOf(page).getNextStartedActivity().getSerializableExtra("jump");
        // Only the start of the url is compared, so query parameters appended to the page address
        // do not matter.
        assertTrue(jump.getParams().get("url").toString().startsWith("http://static.example/fe/join/baojie.html"));

        // opened again: nothing changed since, the tapped entry's dot stays off, the others' stay on
        AffiliateActivity again = Robolectric.buildActivity(AffiliateActivity.class, started).setup().get();
        // A second page built from the same intent loads its entries again.
        final RecyclerView rowsAgain = entries(again);
        // Polled because the dot state on the reopened page may be applied after its rows appear.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowsAgain.getChildAt(0).findViewById(R.id.tv_red_dot).getVisibility() == View.INVISIBLE;
            }
        });
        assertEquals(View.VISIBLE, rowsAgain.getChildAt(1).findViewById(R.id.tv_red_dot).getVisibility());
        assertEquals(View.VISIBLE, rowsAgain.getChildAt(2).findViewById(R.id.tv_red_dot).getVisibility());
    }

    @Test
    public void aSignedOutUserSeesTheEntriesToo() throws Exception {
        // No login info is saved before this test opens the main window.
        FragmentTabPager pager = myTab();
        final Fragment my = pager.getSupportFragmentManager().findFragmentByTag("我的");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits only until the entry view exists, since the tap needs nothing more.
                return my.getView() != null && my.getView().findViewById(R.id.rl_affiliate_content) != null;
            }
        });
        my.getView().findViewById(R.id.rl_affiliate_content).performClick();
        Intent started = shadowOf(pager).getNextStartedActivity();
        assertEquals(AffiliateActivity.class.getName(), started.getComponent().getClassName());
        RecyclerView rows = entries(Robolectric.buildActivity(AffiliateActivity.class, started).setup().get());
        // The third row is the one checked for a user who is not signed in.
        assertEquals("阿姨入驻", text(rows.getChildAt(2), R.id.tv_name));
    }
}
