/*
 * Robolectric tests that run UserInfoService by building it and calling onHandleIntent directly,
 * against the backend started once for the class and reset before each test. The service's effects
 * land in UserUtils and in the "welcome" preferences, so each test first clears the value it
 * expects and then polls with waitFor until that value appears. One test goes through the real
 * login screen to capture the intent that screen starts the service with. The last test calls the
 * service's config listener by hand with a built reply while AppTestSupport keeps the worker pool
 * busy.
 */
package com.dortefen.jiazheng.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.aop.AspectLogManager;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.activity.LogIn_PhoneActivity;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.AppHomeUtils;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * UserInfoService, which the login screen starts once a user has signed in (and the start screen
 * at each start), refreshes a signed-in user's member flags, identity (uidmi, phone) and the
 * toolbox menus from the backend, and fetches nothing for a signed-out one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoServiceTest {

    private Application app;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Backend.reset();
        SafeModeLoop.takeOut();
    }

    /**
     * Takes a session straight from the backend, bypassing the login screen, and returns the whole
     * login object so its token can be used in direct calls.
     */
    private static JSONObject signIn(String phone) throws Exception {
        JSONObject login = new JSONObject(Backend.session(phone));
        UserUtils.getInstance().setUserId(login.getString("uid"));
        UserUtils.getInstance().setToken(login.getString("token"));
        return login;
    }

    /**
     * Polls every 20 ms for up to 15 seconds, idling the main looper between checks; throws
     * AssertionError on timeout.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Preferences file in which the service stores toolbox_content.
     */
    private SharedPreferences welcome() {
        return app.getSharedPreferences("welcome", Context.MODE_PRIVATE);
    }

    /**
     * Runs the service's work on the test thread; its results still arrive later, which is why the
     * tests wait with waitFor.
     */
    private static void run(Intent intent) {
        UserInfoService service = Robolectric.buildService(UserInfoService.class, intent).create().get();
        service.onHandleIntent(intent);
    }

    /** Signs the phone in on the login screen, opened as its callers open it (a LoginBundleBean as "webkey"), with the code the backend sent; the intent it started UserInfoService by. */
    private Intent signInOnTheLoginScreen(String phone) throws Exception {
        LogIn_PhoneActivity login = Robolectric.buildActivity(LogIn_PhoneActivity.class, new Intent(app, LogIn_PhoneActivity.class)
                .putExtra("webkey", LoginBundleBean.getLoginBundleBean())).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        // Requests a code; the loop then polls the backend for the code it issued to this phone,
        // idling each time so the request actually goes out.
        login.findViewById(R.id.btn_getmsgcode).performClick();
        String code = null;
        long end = System.currentTimeMillis() + 15000;
        while (code == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            code = Backend.smsCode(phone);
            Thread.sleep(20);
        }
        ((EditText) login.findViewById(R.id.edt_msgcode)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        final ComponentName service = new ComponentName(app, UserInfoService.class);
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                // Drains every service start recorded so far and keeps the last one for
                // UserInfoService, since other services may be started along the way.
                while ((next = shadowOf(app).getNextStartedService()) != null) {
                    if (service.equals(next.getComponent())) {
                        started[0] = next;
                    }
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void theLoginScreenRefreshesTheSignedInUsersData() throws Exception {
        // Clears the values the service should refill, so the wait below can only pass once the
        // service has fetched them; member is set to true so that a refreshed non-member flag can
        // be seen.
        UserUtils.getInstance().setUserId("");
        UserUtils.getInstance().setMember(true);
        UserUtils.getInstance().setUidMi("");
        welcome().edit().remove("toolbox_content").commit();

        Intent started = signInOnTheLoginScreen("13900000001");
        final String uid = UserUtils.getInstance().getUserId();
        // Cleared only now, after the login, so the phone checked below has to come from the
        // service.
        UserUtils.getInstance().setUserPhone("");
        run(started);

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "13900000001".equals(UserUtils.getInstance().getUserPhone())
                        && uid.equals(UserUtils.getInstance().getUidMi())
                        && !UserUtils.getInstance().getIsMember()
                        && welcome().contains("toolbox_content");
            }
        });
        assertTrue(new JSONObject(welcome().getString("toolbox_content", "")).has("2"));
    }

    @Test
    public void aUserWithAMemberCardIsAMember() throws Exception {
        JSONObject login = signIn("13900000002");
        // Makes the user a member by exchanging a card code on the backend over HTTP with the
        // session token; the base address comes from the backend's system property.
        URL exchange = new URL(System.getProperty(Backend.PROPERTY)
                + "/service.example/api/guest/card/exchange?code=CARD2000A&token=" + login.getString("token"));
        HttpURLConnection connection = (HttpURLConnection) exchange.openConnection();
        InputStream in = connection.getInputStream();
        in.close();
        assertEquals(200, connection.getResponseCode());
        // Cleared locally so that only the service's refresh can set it back.
        UserUtils.getInstance().setMember(false);

        run(new Intent(app, UserInfoService.class));

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserUtils.getInstance().getIsMember();
            }
        });
    }

    @Test
    public void nothingIsFetchedForASignedOutUser() throws Exception {
        UserUtils.getInstance().setUserId("");
        welcome().edit().remove("toolbox_content").commit();

        run(new Intent(app, UserInfoService.class));

        // A fixed half-second wait and an idle give a stray request time to store the menus, since
        // an absence can't be waited for.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(welcome().contains("toolbox_content"));
    }

    @Test
    public void aHomeConfigThatChangesAppliesItsFestivalAndMonitorSwitch() throws Exception {
        String cityid = UserUtils.getInstance().getAddressCityId();
        DatabaseUtil db = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
        CityBean city = new CityBean();
        city.setCityID("953");
        city.setCityName("九五三");
        // Saves city 953, which is then set as the address city, to the database the listener is
        // given.
        db.saveCity(city);
        JSONObject data = AppTestSupport.festivalConfig();
        // open_app_monitor "1" is added to the switch config, which the test expects to turn
        // AspectLogManager.debugEnabled on.
        data.getJSONObject("incrConfig").getJSONObject("switch_config").put("open_app_monitor", "1");
        CommonBean bean = new CommonBean();
        bean.setCode(0);
        bean.setsHttpResult(new JSONObject().put("data", data).toString());
        UserInfoService$2 listener = new UserInfoService$2();
        // The listener's service and database are set by hand before onSuccess is called with the
        // built reply.
        listener.service = Robolectric.buildService(UserInfoService.class).create().get();
        listener.service.databaseUtil = db;
        UserUtils.getInstance().setAddressCityId("953");
        // the pool's threads busy with other work, so the database write waits its turn
        CountDownLatch busy = AppTestSupport.busyPool();
        try {
            // The assertions run right after onSuccess returns, while the pool is still blocked,
            // so festival mode and the debug switch must take effect before the database write
            // runs.
            listener.onSuccess(bean, APPConfig.URLS.getConfigCenterUrl());
            assertTrue(AppHomeUtils.getInstance().isFestivalMod(app));
            assertTrue(AspectLogManager.debugEnabled);
        } finally {
            // Releases the pool, then restores the static debug flag and the address city so later
            // tests start from their earlier values.
            busy.countDown();
            AspectLogManager.debugEnabled = false;
            UserUtils.getInstance().setAddressCityId(cityid);
        }
    }
}
