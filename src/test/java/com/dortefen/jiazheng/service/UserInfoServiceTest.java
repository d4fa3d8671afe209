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

import com.dortefen.jiazheng.activity.WelcomeActivity;
import com.dortefen.jiazheng.server.Backend;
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

/**
 * The start screen starts UserInfoService, which refreshes a signed-in user's member flags,
 * identity (uidmi, phone) and the toolbox menus from the backend, and fetches nothing for a
 * signed-out one; the start screen also binds the device to the user for push.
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
    }

    private static JSONObject signIn(String phone) throws Exception {
        JSONObject login = new JSONObject(Backend.session(phone));
        UserUtils.getInstance().setUserId(login.getString("uid"));
        UserUtils.getInstance().setToken(login.getString("token"));
        return login;
    }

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

    private SharedPreferences welcome() {
        return app.getSharedPreferences("welcome", Context.MODE_PRIVATE);
    }

    /** The intent by which the start screen started UserInfoService. */
    private Intent startedByTheStartScreen() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (new ComponentName(app, UserInfoService.class).equals(started.getComponent())) {
                return started;
            }
        }
        throw new AssertionError("UserInfoService was not started");
    }

    private static void run(Intent intent) {
        UserInfoService service = Robolectric.buildService(UserInfoService.class, intent).create().get();
        service.onHandleIntent(intent);
    }

    @Test
    public void theStartScreenRefreshesASignedInUsersData() throws Exception {
        final JSONObject login = signIn("13900000001");
        UserUtils.getInstance().setMember(true);
        UserUtils.getInstance().setUidMi("");

        run(startedByTheStartScreen());

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "13900000001".equals(UserUtils.getInstance().getUserPhone())
                        && login.getString("uid").equals(UserUtils.getInstance().getUidMi())
                        && !UserUtils.getInstance().getIsMember()
                        && welcome().contains("toolbox_content");
            }
        });
        assertTrue(new JSONObject(welcome().getString("toolbox_content", "")).has("2"));
        // the start screen bound the device to the user for push
        String devices = Backend.dump("devices");
        assertTrue(devices, devices.contains(login.getString("uid")));
    }

    @Test
    public void aUserWithAMemberCardIsAMember() throws Exception {
        JSONObject login = signIn("13900000002");
        URL exchange = new URL(Backend.url("service.example", "/api/guest/card/exchange?code=CARD2000A&token="
                + login.getString("token")));
        HttpURLConnection connection = (HttpURLConnection) exchange.openConnection();
        InputStream in = connection.getInputStream();
        in.close();
        assertEquals(200, connection.getResponseCode());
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

        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(welcome().contains("toolbox_content"));
    }
}
