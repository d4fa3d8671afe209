package com.dortefen.jiazheng.modules.newmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AboutMeActivity;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.activity.SettingActivity;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.modules.address.citylist.data.CityListDataRepository;
import com.dortefen.jiazheng.modules.login.LoginRepository;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.APPConfig;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The main window's "my" tab, signed in: the user's profile from the backend, and from its settings
 * the About screen with the app's version.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMyFragmentTest {

    private static final String PHONE = "13900000051";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void signIn() throws Exception {
        SafeModeLoop.takeOut();
        Backend.reset();
        LoginRepository.getInstance().saveLoginInfo(new JSONObject(Backend.session(PHONE)), PHONE);
        // the name the user gave before, saved through the backend
        HttpURLConnection update = (HttpURLConnection) new URL(APPConfig.URLS.getUpdateUserUrl()
                + "?nickname=" + URLEncoder.encode("小李", "UTF-8")).openConnection();
        update.setRequestProperty("token", UserUtils.getInstance().getToken());
        assertEquals(200, update.getResponseCode());
        update.getInputStream().close();
        CityBean beijing = new CityBean();
        beijing.setCityid("1");
        beijing.setName("北京");
        beijing.setAlias("bj");
        CityListDataRepository.getInstance().saveCity(beijing);
    }

    @After
    public void tearDown() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("city_category", "city_id = ?", new String[]{"1"});
        UserUtils.getInstance().clearCache();
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static void awaitShown(View root, String text) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!shows(root, text)) {
            if (System.currentTimeMillis() > end) {
                fail("not shown: " + text);
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void showsTheUsersProfileAndOpensAbout() throws Exception {
        FragmentTabPager pager = Robolectric.buildActivity(FragmentTabPager.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentTabPager.class)).setup().get();
        // the home tab's city config, loaded first, is in the database before the test ends
        awaitShown(pager.getSupportFragmentManager().findFragmentByTag("首页").getView(), "日常保洁");
        pager.findViewById(R.id.main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, FragmentTabPager.mNowShowIndex);
        Fragment my = pager.getSupportFragmentManager().findFragmentByTag("我的");
        assertTrue(my instanceof NewMyFragment);

        awaitShown(my.getView(), "小李");
        awaitShown(my.getView(), "0分");

        my.getView().findViewById(R.id.img_my_setup).performClick();
        Intent settings = shadowOf(pager).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.layout_about_us).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(AboutMeActivity.class.getName(), about.getComponent().getClassName());
        AboutMeActivity aboutMe = Robolectric.buildActivity(AboutMeActivity.class, about).setup().get();
        assertEquals("V1.0", ((TextView) aboutMe.findViewById(R.id.txt_version)).getText().toString());
    }
}
