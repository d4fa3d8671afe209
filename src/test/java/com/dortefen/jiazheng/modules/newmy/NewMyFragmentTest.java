package com.dortefen.jiazheng.modules.newmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AboutMeActivity;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.activity.SettingActivity;
import com.dortefen.jiazheng.activity.MyOrderActivity;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.modules.userinfo.UserInfoActivity;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UserUtils;
import com.ralsario.sharelib.ShareDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The main window's "my" tab, signed in: the user's profile from the backend, and from its settings
 * the About screen with the app's version, its service agreement and its share row; from its header
 * the profile page, whose 积分商城 row opens the city's points page; each page loads from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMyFragmentTest extends AppTestSupport {

    private static final String PHONE = "13900000051";

    @Before
    public void signIn() throws Exception {
        chosenCityWithoutConfig();
        Backend.reset();
        signIn(PHONE);
        // the name the user gave before, saved through the backend
        HttpURLConnection update = (HttpURLConnection) new URL(APPConfig.URLS.getUpdateUserUrl()
                + "?nickname=" + URLEncoder.encode("小李", "UTF-8")).openConnection();
        update.setRequestProperty("token", UserUtils.getInstance().getToken());
        assertEquals(200, update.getResponseCode());
        update.getInputStream().close();
    }

    @After
    public void tearDown() {
        forgetCityConfig();
    }

    /**
     * Shows the "my" tab once the home tab's city config, loaded first, is in the database (so it
     * is there before the test ends); the tab's view.
     */
    private static View myTab(FragmentTabPager pager) throws Exception {
        awaitShown(pager.getSupportFragmentManager().findFragmentByTag("首页").getView(), "日常保洁");
        pager.findViewById(R.id.main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pager.getSupportFragmentManager().findFragmentByTag("我的").getView();
    }

    private static void awaitShown(View root, String text) throws Exception {
        waitFor(text, () -> shown(root, text) != null);
    }

    @Test
    public void showsTheUsersProfileAndOpensAbout() throws Exception {
        ActivityController<FragmentTabPager> window = mainWindow();
        FragmentTabPager pager = window.get();
        View my = myTab(pager);
        assertEquals(3, FragmentTabPager.mNowShowIndex);
        assertTrue(pager.getSupportFragmentManager().findFragmentByTag("我的") instanceof NewMyFragment);

        awaitShown(my, "小李");
        awaitShown(my, "0分");

        my.findViewById(R.id.img_my_setup).performClick();
        Intent settings = shadowOf(pager).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.layout_about_us).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(AboutMeActivity.class.getName(), about.getComponent().getClassName());
        AboutMeActivity aboutMe = Robolectric.buildActivity(AboutMeActivity.class, about).setup().get();
        assertEquals("V1.0", ((TextView) aboutMe.findViewById(R.id.txt_version)).getText().toString());
        // its service agreement is the city's page, its share row offers the city's share panels
        aboutMe.findViewById(R.id.service_agreement).performClick();
        JumpBean agreement = (JumpBean) shadowOf(aboutMe).getNextStartedActivity().getSerializableExtra("jump");
        assertTrue(agreement.getParams().get("url").toString().startsWith("http://static.example/fe/agreement.html"));
        assertTrue(page(agreement.getParams().get("url").toString()).contains("<h1>服务协议</h1>"));
        aboutMe.findViewById(R.id.jztshare).performClick();
        Intent share = shadowOf(aboutMe).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("json").contains("\"panelKey\":\"weixin_chat\""));
        close(window);
    }

    private static String page(FragmentTabPager pager) {
        Intent started = shadowOf(pager).getNextStartedActivity();
        return ((JumpBean) started.getSerializableExtra("jump")).getParams().get("url").toString();
    }

    @Test
    public void opensTheOrdersTheCollectionAndAWorkersPageFromTheCitysLinks() throws Exception {
        signIn("13900000001"); // the phone of a worker of the catalogue
        ActivityController<FragmentTabPager> window = mainWindow();
        FragmentTabPager pager = window.get();
        View my = myTab(pager);
        awaitShown(my, "待评价");
        awaitShown(my, "服务者");

        // the order cells of the city's config open the order list of their tab
        ((View) shown(my, "待评价").getParent()).performClick();
        Intent orders = shadowOf(pager).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("2", ((JumpBean) orders.getSerializableExtra("jump")).getParams().get("type").toString());
        // the collection row and a worker's tag open the city's pages
        my.findViewById(R.id.rl_collection_content).performClick();
        String collection = page(pager);
        assertTrue(collection.startsWith("http://static.example/fe/collection.html"));
        assertTrue(page(collection).contains("<h1>我的收藏</h1>"));
        my.findViewById(R.id.tv_is_servant).performClick();
        String servant = page(pager);
        assertTrue(servant.startsWith("http://static.example/fe/servant.html"));
        assertTrue(page(servant).contains("<h1>服务者</h1>"));
        close(window);
    }

    @Test
    public void theProfilesPointsMallOpensItsPage() throws Exception {
        // the user allowed the location that the home page asks for, so no request comes between
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<FragmentTabPager> window = mainWindow();
        FragmentTabPager pager = window.get();
        View my = myTab(pager);
        awaitShown(my, "小李");
        tap(shown(my, "小李"));
        Intent profile = shadowOf(pager).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        tap(text(info.getWindow().getDecorView(), "积分商城"));
        Intent mall = shadowOf(info).getNextStartedActivity();
        assertNotNull("积分商城 opens nothing", mall);
        String url = ((JumpBean) mall.getSerializableExtra("jump")).getParams().get("url").toString();
        assertTrue(url.startsWith("http://static.example/fe/integral.html"));
        assertTrue(page(url).contains("<h1>积分商城</h1>"));
        close(window);
    }
}
