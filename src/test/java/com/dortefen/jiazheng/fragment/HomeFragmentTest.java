package com.dortefen.jiazheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AllCategoryActivityNew;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.activity.ThirdWebActivity;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.modules.address.citylist.NewCityListActivity;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.modules.address.citylist.data.CityListDataRepository;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.AppHomeUtils;
import com.dortefen.jiazheng.utils.DatabaseHelper;
import com.dortefen.jiazheng.utils.UserUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

/**
 * The home page: a tapped service menu opens that service's screen; the city button opens the city
 * list, and the city chosen there is the one the page shows; below the recommendations, the list
 * ends with the way to all services. A guest (no one signed in) is not told that a login expired:
 * the page asks for the bills to pay of whoever uses it when it has no place.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTestSupport {

    @Before
    public void setUp() {
        chosenCityWithoutConfig();
    }

    @After
    public void tearDown() {
        // the app's one database and user outlive this test's application
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("city_category", null, null);
        forgetCityConfig();
    }

    @Test
    public void aTappedServiceOpensItsScreen() throws Exception {
        ActivityController<FragmentTabPager> window = mainWindowShowing("日常保洁");
        FragmentTabPager main = window.get();
        tap(shown(main.getWindow().getDecorView(), "日常保洁"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // the service's page, at the address of daily cleaning's page
        assertEquals(ThirdWebActivity.class.getName(), next.getComponent().getClassName());
        Object url = JumpManager.getInstance().getJumpParams(next).get("url");
        assertTrue(String.valueOf(url).startsWith("http://service.example/api/guest/introduce?p=hour"));
        close(window);
    }

    @Test
    public void theCityChosenInTheCityListIsShown() throws Exception {
        ActivityController<FragmentTabPager> window = mainWindowShowing("日常保洁");
        FragmentTabPager main = window.get();
        main.findViewById(R.id.btn_city).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(NewCityListActivity.class.getName(), list.getComponent().getClassName());

        // what the city list does with the tapped city before it answers
        CityBean shanghai = new CityBean();
        shanghai.setCityid("2");
        shanghai.setName("上海");
        shanghai.setAlias("sh");
        CityListDataRepository.getInstance().saveCity(shanghai);
        shadowOf(main).receiveResult(list, Activity.RESULT_OK, new Intent());
        final TextView cityButton = (TextView) main.findViewById(R.id.btn_city);
        waitFor("the chosen city", () -> "上海".equals(cityButton.getText().toString()));
        close(window);
    }

    @Test
    public void aGuestIsNotToldTheLoginExpired() throws Exception {
        UserUtils.getInstance().logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<FragmentTabPager> window = mainWindowShowing("日常保洁");
        // the failed fix that AMap hands the home page on this host (no background location): no
        // place, so the page asks for the bills to pay
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        HomeFragment home = (HomeFragment) window.get().getSupportFragmentManager().findFragmentByTag("首页");
        ReflectionHelpers.<AMapLocationListener>getField(home, "mAmapLocationListener").onLocationChanged(failed);
        settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "登录已失效，请重新登录"));
        }
        close(window);
    }

    @Test
    public void theListEndsWithAllServices() throws Exception {
        ActivityController<FragmentTabPager> window = mainWindowShowing("日常保洁");
        // the page's answers are in before the user scrolls
        settle();
        FragmentTabPager main = window.get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_menu);
        // the user scrolls down through the recommendations, each with its name and text, to the
        // list's end
        final boolean[] recommended = new boolean[1];
        waitFor("all services at the list's end", () -> {
            list.scrollBy(0, 20);
            recommended[0] |= text(list, "小型搬家") != null && text(list, "同城搬运") != null;
            return text(list, "查看全部服务") != null;
        });
        assertTrue(recommended[0]);
        // scrolled under the title, the title's search box turns grey
        GradientDrawable box = (GradientDrawable) main.findViewById(R.id.search_view).getBackground().getCurrent();
        assertEquals(0xFFF1F2F6, box.getColor().getDefaultColor());
        text(list, "查看全部服务").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AllCategoryActivityNew.class.getName(), next.getComponent().getClassName());
        close(window);
    }

    @Test
    public void aHomeConfigThatChangesTurnsFestivalModeOn() throws Exception {
        ActivityController<FragmentTabPager> window = mainWindowShowing("日常保洁");
        HomeFragment home = (HomeFragment) window.get().getSupportFragmentManager().findFragmentByTag("首页");
        settle();
        String cityid = UserUtils.getInstance().getAddressCityId();
        CityBean city = new CityBean();
        city.setCityid("953");
        city.setName("九五三");
        city.setAlias("jws");
        home.dbUtil.saveCity(city);
        CommonBean bean = new CommonBean();
        bean.setCode(0);
        bean.setsHttpResult(new JSONObject().put("data", festivalConfig()).toString());
        UserUtils.getInstance().setAddressCityId("953");
        // the pool's threads busy with other work, so the database write waits its turn
        CountDownLatch busy = busyPool();
        try {
            new HomeFragment$9(home).onSuccess(bean, APPConfig.URLS.getConfigCenterUrl());
            assertTrue(AppHomeUtils.getInstance().isFestivalMod(home.getActivity()));
        } finally {
            busy.countDown();
            UserUtils.getInstance().setAddressCityId(cityid);
        }
        close(window);
    }
}
