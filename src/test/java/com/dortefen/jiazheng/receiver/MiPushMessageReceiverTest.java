/*
 * Robolectric tests that deliver MiPush broadcasts to the app with sendBroadcast and then check
 * two things: the activity the receiver started, read from the shadow application, and what the
 * backend recorded, read by dumping its messages table. Every push idles the main looper so the
 * receiver has run before the test looks. Backend reports land later, so waitFor polls a row until
 * it reaches a state. A missing report can't be waited for directly, so settle sends a last
 * reported arrival and waits for it, after which any earlier report would already be in the table.
 */
package com.dortefen.jiazheng.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.jiazheng.activity.DialogActivity;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.activity.PushOrderActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The app registers for push at start-up, after which MiPush's messages reach the receiver that
 * the manifest names as broadcasts (the push stand-in hands none to an app that never registered):
 * a notification that
 * arrives is reported arrived and a tap on it opens the screen it names and is reported opened; a
 * pay reminder (type 7) opens the bill to pay and is not reported opened, and while the app is in
 * front its arrival opens the reminder dialog; a message without a type is neither followed nor
 * reported.
 */
@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {

    /**
     * Actions of the two MiPush broadcasts: RECEIVE stands for a tapped notification, ARRIVED for
     * one that arrived.
     */
    private static final String RECEIVE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final String ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    private Application app;

    @BeforeClass
    public static void startBackend() {
        // Started once for the class; each test resets the backend's data instead.
        Backend.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Backend.reset();
        SafeModeLoop.takeOut();
        // Idling before the clear keeps activities started during app start-up from being read as
        // the test's first started intent.
        idle();
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void allowDialogs() {
        // canShowDialog is a static shared by every test, so the value the dialog test turns off
        // is restored here.
        RalsaRioApplicationBs.canShowDialog = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String action, String content) {
        // setPackage limits the broadcast to this app, whose manifest receiver picks it up;
        // "content" carries the message JSON.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("content", content));
        idle();
    }

    private static String signIn(String phone) throws Exception {
        // Takes a session straight from the backend and installs its uid and token, so reports
        // sent afterwards are made as that user.
        JSONObject login = new JSONObject(Backend.session(phone));
        UserUtils.getInstance().setUserId(login.getString("uid"));
        UserUtils.getInstance().setToken(login.getString("token"));
        return login.getString("uid");
    }

    /** The backend's row of a message, or null. */
    private static JsonObject message(String mid) {
        // Dumps the whole messages table as a JSON array on each call and scans it for the mid.
        JsonArray rows = new JsonParser().parse(Backend.dump("messages")).getAsJsonArray();
        for (JsonElement row : rows) {
            if (mid.equals(row.getAsJsonObject().get("mid").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 15 seconds, idling the main looper between checks so
        // callbacks posted there can run; throws AssertionError on timeout.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }

    private static Callable<Boolean> state(final String mid, final String state) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject row = message(mid);
                // A row that is missing counts as not yet in the state, so the poll keeps waiting.
                return row != null && state.equals(row.get("state").getAsString());
            }
        };
    }

    /** Waits until a reported arrival sent after the messages before it has reached the backend. */
    private void settle() throws Exception {
        // Uses the message id "last", so tests must not use that id for their own messages.
        push(ARRIVED, "{\"s\":1,\"mid\":\"last\",\"id\":\"1\"}");
        waitFor(state("last", "arrived"));
    }

    @Test
    public void anArrivalIsReportedAndATapOpensTheOrderAndIsReportedOpened() throws Exception {
        String uid = signIn("13800000001");
        // With an empty url, the tap opens the tab screen for the order id.
        String content = "{\"s\":1,\"id\":\"1001\",\"mid\":\"m1\",\"url\":\"\"}";

        push(ARRIVED, content);
        waitFor(state("m1", "arrived"));

        push(RECEIVE, content);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, FragmentTabPager.class), opened.getComponent());
        assertEquals(4, opened.getIntExtra("from", 0));
        assertTrue(opened.getBooleanExtra("isMipush", false));
        assertEquals("1001", opened.getStringExtra("orderid"));
        // The message's type s is passed on to the screen as an int extra.
        assertEquals(1, opened.getIntExtra("s", 0));
        // Activities started from a receiver's context, not an activity, need
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        waitFor(state("m1", "opened"));
        // The report carries the uid of the user signed in above.
        assertEquals(uid, message("m1").get("uid").getAsString());
    }

    @Test
    public void aTappedPayReminderOpensTheBillAndIsNotReportedOpened() throws Exception {
        signIn("13800000002");
        // A type 7 message names the order as orderId and adds billId, where type 1 uses id.
        push(RECEIVE, "{\"s\":7,\"mid\":\"m7\",\"orderId\":\"2002\",\"billId\":\"b9\"}");

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, PushOrderActivity.class), opened.getComponent());
        OrderBean bean = (OrderBean) opened.getSerializableExtra(OrderBean.OrderBeanTag);
        assertEquals("2002", bean.getOrderId());
        assertEquals("b9", bean.getBillId());
        // settle lets any report that was sent reach the backend before the test asserts that none
        // did.
        settle();
        assertNull(message("m7"));
    }

    @Test
    public void aPayReminderArrivingWhileTheAppIsInFrontOpensItsDialogUnlessDialogsAreHeldBack() throws Exception {
        // Makes the ActivityManager report one running task whose base and top are the tab screen,
        // so the app counts as in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, FragmentTabPager.class);
        task.topActivity = task.baseActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        push(ARRIVED, "{\"s\":7,\"mid\":\"m8\",\"billId\":\"b8\"}");
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, DialogActivity.class), dialog.getComponent());
        // The dialog gets the bill under "billid", in lower case, unlike "billId" in the push.
        assertEquals("b8", dialog.getStringExtra("billid"));
        waitFor(state("m8", "arrived"));

        // With dialogs held back, the arrival neither opens the dialog nor is reported.
        RalsaRioApplicationBs.canShowDialog = false;
        push(ARRIVED, "{\"s\":7,\"mid\":\"m9\",\"billId\":\"b9\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        settle();
        assertNull(message("m9"));
    }

    @Test
    public void aMessageWithoutATypeIsNeitherFollowedNorReported() throws Exception {
        push(ARRIVED, "{\"mid\":\"m3\",\"id\":\"1003\"}");
        push(RECEIVE, "{\"mid\":\"m3\",\"id\":\"1003\"}");
        // an arrival without its message id is not reported either
        push(ARRIVED, "{\"s\":1,\"id\":\"1004\"}");

        assertNull(shadowOf(app).getNextStartedActivity());
        settle();
        // Only the "last" row from settle is left, so none of the three messages above was
        // recorded.
        assertEquals(1, new JsonParser().parse(Backend.dump("messages")).getAsJsonArray().size());
    }
}
