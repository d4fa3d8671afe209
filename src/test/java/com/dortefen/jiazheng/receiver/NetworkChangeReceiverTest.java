/*
 * Robolectric tests that set the shadow ConnectivityManager's state for each network type, send
 * the connectivity broadcast, idle the main looper and count the "update" strings this test
 * instance receives over EventBus. The instance registers before each test and unregisters after
 * it, so events are collected only while one test runs. The chat test instead watches
 * JZIMNotifyManager for a login success after the chat has been signed out.
 */
package com.dortefen.jiazheng.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.ralsario.platform.msgchannel.view.MCLogicManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import de.greenrobot.event.EventBus;
import lib.wuba.im.managers.JZIMNotifyManager;

/**
 * The system's connectivity broadcast reaches the receiver that the manifest names, which tells
 * the app's pages "update" once a mobile or Wi-Fi network is up, and nothing while none is.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest extends AppTestSupport {

    /**
     * Holds only "update" events; onEvent ignores any other string posted on the bus.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void listen() {
        SafeModeLoop.takeOut();
        // EventBus finds handlers by the method name onEvent, so that method must stay public with
        // this signature.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(String event) {
        if ("update".equals(event)) {
            events.add(event);
        }
    }

    private static void network(int type, NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed state follows the plain one, so each network here is either fully connected
        // or disconnected.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Stores the entry for this type as available, with subtype 0.
        shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }

    private static void connectivityChanges() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast carries no extras, so the state set through network() is all there is to
        // go by.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNetworkComingUpTellsThePagesToUpdate() {
        // Mobile down and Wi-Fi up still counts as a network up, and gives exactly one update.
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        connectivityChanges();
        assertEquals(1, events.size());
    }

    @Test
    public void aNetworkComingUpAfterASignOutLeavesTheChatSignedOut() throws Exception {
        signIn("13900000095");
        chatLogsIn(() -> {
            RalsaRioApplicationBs.getInstance().initIm();
            return null;
        });
        RalsaRioApplicationBs.getInstance().logoutIm();
        // Waits until the chat connection is really down before the network changes, so any later
        // login can only come from the broadcast.
        await(() -> !MCLogicManager.getInstance().isConnect());
        final boolean[] loggedIn = {false};
        // The OR keeps the flag set once a LOGIN_SUCCESS notification has been seen, whatever
        // arrives after it.
        Observer login = (o, arg) -> loggedIn[0] |= arg == JZIMNotifyManager.LOGIN_SUCCESS;
        JZIMNotifyManager.getInstance().addObserver(login);

        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        connectivityChanges();
        // A fixed wait, because a login that must not happen can't be waited for; the observer is
        // removed afterwards so it can't affect later tests.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        JZIMNotifyManager.getInstance().deleteObserver(login);
        // the signed-out user's chat is not signed in again
        assertFalse(loggedIn[0]);
    }

    @Test
    public void noNetworkTellsNothing() {
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        // With both types disconnected, no update is expected.
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        connectivityChanges();
        assertTrue(events.isEmpty());
    }
}
