/*
 * Fills UserUtils with a session made by Backend, then runs the application's initIm and checks
 * MessageCenterManager's configuration and the MessageCenterActivity built from it. setUp hands
 * the manager a null configuration before each test, so only this test's initIm can set one. The
 * third test checks the other side: without a user, the configuration stays null. Each test that
 * builds the center destroys it again before it ends.
 */
package com.dortefen.jiazheng.lib.messagelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageCenterManager;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageConfiguration;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.server.InformationEndpoints;
import com.dortefen.jiazheng.utils.UserUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The message center: the chat set-up that a sign-in runs (RalsaRioApplicationBs.initIm) gives the
 * message library the signed-in user, and the message center then opens on the user's contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest extends AppTestSupport {

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        // A configuration left by an earlier test would otherwise satisfy the uid assertion or
        // hide a missing one.
        MessageCenterManager.getInstance().init(null);
    }

    @Test
    public void aSignedInUsersChatSetUpOpensTheMessageCenterOnTheContacts() throws Exception {
        // The session's uid and token go into UserUtils directly, not through
        // LoginRepository.saveLoginInfo as signIn does.
        JsonObject session = new JsonParser().parse(Backend.session("13800000003")).getAsJsonObject();
        UserUtils.getInstance().setUserId(session.get("uid").getAsString());
        UserUtils.getInstance().setToken(session.get("token").getAsString());
        UserUtils.getInstance().setUserPhone("13800000003");

        // chatLogsIn cleans the channel first and waits for LOGIN_SUCCESS, so the configuration
        // below is read only after initIm's chat login has finished.
        chatLogsIn(() -> {
            RalsaRioApplicationBs.getInstance().initIm();
            return null;
        });
        // A matching uid shows that initIm took the user from UserUtils.
        assertEquals(session.get("uid").getAsString(),
                MessageCenterManager.getInstance().getConfiguration().getUid());

        Application app = RuntimeEnvironment.getApplication();
        // The center is started from the application context. The intent is read from the app's
        // shadow and used to build the activity, so whatever extras goManagerCenter put on it
        // reach the center.
        MessageCenterManager.goMessageCenter(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup();
        MessageCenterActivity center = controller.get();
        // no system messages: one page, the contacts, and no tab strip
        assertEquals(View.GONE, center.findViewById(R.id.tab).getVisibility());
        assertEquals(1, ((ViewPager) center.findViewById(R.id.content)).getAdapter().getCount());
        // closed, its contacts leave the chat's notices, which later tests' chats send
        controller.pause().stop().destroy();
    }

    @Test
    public void theSystemMessagesPageShowsTheUsersSystemMessagesFromTheBackend() throws Exception {
        JsonObject session = new JsonParser().parse(Backend.session("13800000004")).getAsJsonObject();
        String uid = session.get("uid").getAsString();
        UserUtils.getInstance().setUserId(uid);
        UserUtils.getInstance().setToken(session.get("token").getAsString());
        UserUtils.getInstance().setUserPhone("13800000004");
        // This message is stored for this uid before the chat login, and the page must show its
        // body text.
        InformationEndpoints.sendSystemMessage(uid, "订单完成", "您的日常保洁已完成", "");
        chatLogsIn(() -> {
            RalsaRioApplicationBs.getInstance().initIm();
            return null;
        });
        // no line of the app turns the system messages page on or names its host (the builder sets
        // neither): set on the configuration as a host app of the library would
        MessageConfiguration configuration = MessageCenterManager.getInstance().getConfiguration();
        // These are private fields set by reflection. A renamed field in MessageConfiguration
        // makes getDeclaredField throw NoSuchFieldException.
        Field show = MessageConfiguration.class.getDeclaredField("showSystemMsg");
        show.setAccessible(true);
        show.setBoolean(configuration, true);
        Field host = MessageConfiguration.class.getDeclaredField("webHost");
        host.setAccessible(true);
        host.set(configuration, "http://service.example/");

        // Unlike the first test, the center is built without an intent, so the patched
        // configuration alone decides its pages.
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        MessageCenterActivity center = controller.get();
        ((ViewPager) center.findViewById(R.id.content)).setCurrentItem(1);
        final View root = center.getWindow().getDecorView();
        // waitFor moves the looper's clock so the list gets laid out. Both the sent message and
        // the second text must be shown before it returns.
        waitFor("the system messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(root, "您的日常保洁已完成") != null && text(root, "春节期间部分城市服务时间调整，请提前预约。") != null;
            }
        });
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAUserTheChatSetUpLeavesTheMessageCenterUnset() {
        // logout drops the user that earlier tests left, so initIm finds no user.
        UserUtils.getInstance().logout();
        RalsaRioApplicationBs.getInstance().initIm();
        // setUp's init(null) left no configuration, and initIm without a user sets none.
        assertNull(MessageCenterManager.getInstance().getConfiguration());
    }
}
