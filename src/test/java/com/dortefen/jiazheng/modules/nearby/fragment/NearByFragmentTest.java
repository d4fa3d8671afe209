package com.dortefen.jiazheng.modules.nearby.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.activity.NewBaseWebActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.modules.nearby.activity.CityListActivity;
import com.dortefen.jiazheng.modules.nearby.wiget.RefreshHeader;
import com.dortefen.jiazheng.utils.UserUtils;
import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The main window's "附近" tab: the city's service categories as tabs and the cards of its workers'
 * services, nearest the located point first, from the backend stand-in; a tapped card opens its
 * detail page. Its city button opens the city list, again and again; a city with no services
 * shows "附近暂时没有这类服务".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearByFragmentTest extends AppTestSupport {

    @Before
    public void setUp() {
        chosenCityWithoutConfig();
    }

    private Application device;

    @After
    public void tearDown() {
        // the process's first application, its location and the user outlive this test
        if (device != null) {
            shadowOf(device).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf((LocationManager) device.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        }
        UserUtils user = UserUtils.getInstance();
        user.setLat("");
        user.setGdLon("");
        user.setGdLat("");
        user.setLon("");
        user.setLocCityId("");
        user.setLocCityName("");
        forgetCityConfig();
    }

    @Test
    public void showsTheNearestServicesOfTheCityAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's shared location client was made in the process's first application, which in
        // a run of many tests is an earlier test's
        device = (Application) RalsaRioApplicationBs.context.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(device).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final ShadowLocationManager gps = shadowOf((LocationManager) device.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ActivityController<FragmentTabPager> window = mainWindow();
        final FragmentTabPager pager = window.get();
        // the home page locates the device (WGS-84, by 中关村) and keeps the point; it asks the
        // location client for a fix a minute (its interval), so the clock runs a second a step
        waitFor("the located point", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9771);
            fix.setLongitude(116.3143);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            gps.simulateLocation(fix);
            return !UserUtils.getInstance().getLon().isEmpty();
        });

        pager.findViewById(R.id.main_tab_nearby).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View page = pager.getSupportFragmentManager().findFragmentByTag("附近").getView();
        final TabLayout tabs = (TabLayout) page.findViewById(R.id.tab_layout_category);
        final RecyclerView list = ((CustomUltimateRecyclerview) page.findViewById(R.id.rv_service_list)).mRecyclerView;
        waitFor("the cards", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null && tabs.getTabCount() > 0);

        // "all", then the categories of the services that Beijing's workers offer
        assertEquals(9, tabs.getTabCount());
        TextView tab = (TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.text1);
        assertEquals("日常保洁", tab.getText().toString());
        assertTrue("the tab's label on one line", tab.getWidth() >= tab.getPaint().measureText("日常保洁"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_load_more).getVisibility());
        // the worker who lives by 中关村 comes first, a few hundred metres off
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("空调清洗", ((TextView) card.findViewById(R.id.tv_service_title)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.tv_service_distance)).getText().toString().matches("\\d+m"));
        assertEquals("张师傅", ((TextView) card.findViewById(R.id.tv_publisher_nickname)).getText().toString());

        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(pager).getNextStartedActivity();
        assertEquals(NewBaseWebActivity.class.getName(), detail.getComponent().getClassName());
        String url = (String) ((JumpBean) detail.getSerializableExtra("jump")).getParams().get("url");
        assertTrue(url, url.startsWith("http://service.example/api/guest/worker/detail?uid=9003&type=4"));
        assertTrue(page(url).contains("张师傅"));

        // another category's cards, with no "nothing here" text over them
        tap(tab);
        waitFor("the daily cleaning cards", () -> shows(list, "日常保洁"));
        assertNull(text(page, "附近暂时没有这类服务"));
        // when a pull's refresh begins, its header plays its frames
        PtrFrameLayout pull = ((CustomUltimateRecyclerview) page.findViewById(R.id.rv_service_list)).mPtrFrameLayout;
        ((RefreshHeader) pull.getHeaderView()).onUIRefreshBegin(pull);
        assertTrue(((AnimationDrawable) pull.getHeaderView().findViewById(R.id.ivAnimalFrame).getBackground()).isRunning());
        close(window);
    }

    @Test
    public void withNoAddressCityTheTabStillOpens() throws Exception {
        UserUtils.getInstance().setAddressCityId("");
        ActivityController<FragmentTabPager> window = mainWindow();
        window.get().findViewById(R.id.main_tab_nearby).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.get().getSupportFragmentManager().findFragmentByTag("附近").isVisible());
        close(window);
        chosenCity();
    }

    @Test
    public void withNoAddressCityTheWebPageStillOpens() throws Exception {
        UserUtils.getInstance().setAddressCityId("");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        NearByWebFragment web = new NearByWebFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, web).commitNow();
        assertTrue(web.isVisible());
        settle();
        host.pause().stop().destroy();
        chosenCity();
    }

    @Test
    public void theCityListOpensAgainWithTheListItKept() throws Exception {
        ActivityController<FragmentTabPager> window = mainWindow();
        FragmentTabPager pager = window.get();
        pager.findViewById(R.id.main_tab_nearby).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = pager.getSupportFragmentManager().findFragmentByTag("附近").getView();
        // the second time, the app sends the md5 of the list it kept
        for (int opening = 1; opening <= 2; opening++) {
            page.findViewById(R.id.btn_city).performClick();
            Intent intent = shadowOf(pager).getNextStartedActivity();
            assertEquals(CityListActivity.class.getName(), intent.getComponent().getClassName());
            // the list's request runs where it is made, so that its answer is in once the screen is set up
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
            ActivityController<CityListActivity> list;
            try {
                list = Robolectric.buildActivity(CityListActivity.class, intent).setup();
            } finally {
                RxJavaPlugins.setIoSchedulerHandler(null);
            }
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView cities = (RecyclerView) list.get().findViewById(R.id.rv_city_list);
            assertTrue("opening " + opening, cities.getAdapter().getItemCount() > 1);
            assertNull("opening " + opening, text(list.get().getWindow().getDecorView(), "您的网络开小差了,请刷新重试"));
            if (opening == 2) {
                // a city where no worker offers a service: its categories and lists are asked where
                // they are made, so that no answer is left to come once the window is closed
                RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
                try {
                    tap(text(list.get().getWindow().getDecorView(), "广州"));
                    shadowOf(Looper.getMainLooper()).idle();
                } finally {
                    RxJavaPlugins.setIoSchedulerHandler(null);
                }
            }
            list.pause().stop().destroy();
        }
        assertTrue(text(page, "附近暂时没有这类服务") != null);
        close(window);
    }
}
