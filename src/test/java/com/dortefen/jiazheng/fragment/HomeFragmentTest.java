package com.dortefen.jiazheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.activity.ThirdWebActivity;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.modules.address.citylist.NewCityListActivity;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.modules.address.citylist.data.CityListDataRepository;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.DatabaseHelper;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The home page: a tapped service menu opens that service's screen; the city button opens the city
 * list, and the city chosen there is the one the page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static CityBean city(String id, String name, String alias) {
        CityBean city = new CityBean();
        city.setCityid(id);
        city.setName(name);
        city.setAlias(alias);
        return city;
    }

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        // the app's one database and user outlive earlier tests' applications: this city's config is
        // this test's own
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("city_category", "city_id = ?", new String[]{"1"});
        UserUtils.getInstance().clearCache();
        // the city that the user chose in the city list before
        CityListDataRepository.getInstance().saveCity(city("1", "北京", "bj"));
    }

    @After
    public void tearDown() {
        // the app's one database and user outlive this test's application
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("city_category", null, null);
        UserUtils.getInstance().clearCache();
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // the frames that lay the list out come as the clock runs
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    private static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static FragmentTabPager homeShowing(final String menu) throws Exception {
        final FragmentTabPager main = Robolectric.buildActivity(FragmentTabPager.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentTabPager.class)).setup().get();
        waitFor("the home menus", () -> shown(main.getWindow().getDecorView(), menu) != null);
        return main;
    }

    @Test
    public void aTappedServiceOpensItsScreen() throws Exception {
        FragmentTabPager main = homeShowing("日常保洁");
        View menu = shown(main.getWindow().getDecorView(), "日常保洁");
        while (!menu.isClickable() && menu.getParent() instanceof View) {
            menu = (View) menu.getParent();
        }
        menu.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // the service's page, at the address of daily cleaning's page
        assertEquals(ThirdWebActivity.class.getName(), next.getComponent().getClassName());
        Object url = JumpManager.getInstance().getJumpParams(next).get("url");
        assertTrue(String.valueOf(url).startsWith("http://service.example/api/guest/introduce?p=hour"));
    }

    @Test
    public void theCityChosenInTheCityListIsShown() throws Exception {
        FragmentTabPager main = homeShowing("日常保洁");
        main.findViewById(R.id.btn_city).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(NewCityListActivity.class.getName(), list.getComponent().getClassName());

        // what the city list does with the tapped city before it answers
        CityListDataRepository.getInstance().saveCity(city("2", "上海", "sh"));
        shadowOf(main).receiveResult(list, Activity.RESULT_OK, new Intent());
        final TextView cityButton = (TextView) main.findViewById(R.id.btn_city);
        waitFor("the chosen city", () -> "上海".equals(cityButton.getText().toString()));
    }
}
