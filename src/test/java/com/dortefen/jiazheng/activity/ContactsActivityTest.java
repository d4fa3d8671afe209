/*
 * Drives the contacts list end to end in Robolectric against the local backend. A customer is
 * signed in, a second chat account sends that customer a text, and the test waits until the chat
 * manager holds a contact before reaching the list through the orders tab's toolbox menu. The
 * polling helper await advances the main looper between checks, so backend replies and chat
 * traffic can arrive between steps; shows and row find rendered views by exact text. The worker
 * field is shared with tearDown, which logs the chat manager out and closes the peer after each
 * test.
 */
package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.host.AppTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.helper.ToolBox;
import com.dortefen.jiazheng.modules.login.LoginRepository;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.service.UserInfoService;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.view.ChatPeer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lib.wuba.im.activities.ChatActivity;
import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;
import lib.wuba.im.managers.JZIMManager;

/**
 * The messages list with a worker's chat: opened from the orders tab's toolbox ("消息"), it lists
 * the worker who wrote; the row opens the chat with her, and a long press deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /**
     * Kept in a field rather than a local so tearDown can close the peer even when an assertion
     * fails partway; it stays null if the test stops before the peer signs in.
     */
    private ChatPeer worker;

    @BeforeClass
    public static void startBackend() {
        // Started once for the whole class, before any test, because both signIn and the peer
        // account talk to it.
        Backend.start();
    }

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
    }

    @After
    public void tearDown() throws Exception {
        // Logging the chat manager out ends the customer's chat session so the next test starts
        // signed out; the null check covers a test that failed before the peer existed.
        JZIMManager.getInstance().logout();
        if (worker != null) {
            worker.close();
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls for at most 20 seconds of wall time. Each round idles the main looper by 100 ms of
        // scheduled time so posted and delayed callbacks run, then sleeps 20 ms so background
        // threads can progress. The condition is checked first, so one that is already true
        // returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search that is true when this view or any descendant is a TextView whose text
     * equals the string exactly; a partial match does not count, and a view that is neither a
     * TextView nor a ViewGroup gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row of the list that shows this text, or null. */
    private static View row(RecyclerView rows, String text) {
        // Only the RecyclerView's attached children are searched, so a row scrolled out and
        // recycled is not found; the first matching row wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Signs the customer in as the login screen does: the session, the start's data and the chat. */
    private long signIn(String phone) throws Exception {
        // Stores the backend's session answer as the login result, then starts the user-info
        // service once so it fetches data for that session.
        LoginRepository.getInstance().saveLoginInfo(new JSONObject(Backend.session(phone)), phone);
        Intent refresh = new Intent(RuntimeEnvironment.getApplication(), UserInfoService.class);
        Robolectric.buildService(UserInfoService.class, refresh).create().startCommand(0, 1);
        AppTestSupport.chatLogsIn(() -> {
            RalsaRioApplicationBs.getInstance().initIm();
            return null;
        });
        // The toolbox_content key appearing in the welcome preferences is the sign that the
        // service's fetch finished; the toolbox is opened later, so the test waits for it here.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getSharedPreferences("welcome",
                        Context.MODE_PRIVATE).contains("toolbox_content");
            }
        });
        // Returns the stored user id as a number, which the peer uses as the message target; a
        // non-numeric id would throw NumberFormatException here.
        return Long.parseLong(UserUtils.getInstance().getUserId());
    }

    @Test
    public void aWorkersChatIsListedOpensAndIsDeletedOnALongPress() throws Exception {
        long customer = signIn("13900000091");
        // The peer signs in under a different app code from the customer, and its send names the
        // customer's id under the main app's code.
        worker = ChatPeer.signIn("13900000092", AppCodeEnum.JZ_SJD.getAppcode());
        // connect and sendTo must both return this same status code; any other code fails at once
        // instead of later as a timeout.
        assertEquals(301000, worker.connect());
        MessageBean answer = new MessageBean();
        answer.setType(MessageBean.Type.TXT);
        answer.setFrom_nikename("王师傅");
        answer.addBody(new TextMessageBody("明天上午九点到"));
        assertEquals(301000, worker.sendTo(customer, AppCodeEnum.MAIN_APP.getAppcode(), answer.encode()));
        // The contact exists only after the chat client receives the message, so the list is not
        // opened until the manager's contact list is non-empty.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !JZIMManager.getInstance().getContractList().isEmpty();
            }
        });

        ActivityController<FragmentTabPager> window = AppTestSupport.mainWindow();
        FragmentTabPager pager = window.get();
        pager.findViewById(R.id.main_tab_order).performClick();
        // Idling lets the tab switch's fragment transaction run, so the orders fragment can then
        // be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment orders = pager.getSupportFragmentManager().findFragmentByTag("订单");
        ToolBox toolBox = (ToolBox) orders.getView().findViewById(R.id.tool);
        toolBox.performClick();
        // The toolbox shows its menu as a popup window, and the latest popup is taken to be that
        // menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        // Each menu entry is rendered through the adapter and checked for 消息; the last match wins,
        // and its index is passed as both position and id.
        int messages = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (shows(items.getAdapter().getView(i, null, items), "消息")) {
                messages = i;
            }
        }
        items.performItemClick(null, messages, messages);
        // The menu click only records an intent; the test builds ContactsActivity itself from that
        // captured intent.
        Intent started = shadowOf(pager).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), started.getComponent().getClassName());

        ContactsActivity list = Robolectric.buildActivity(ContactsActivity.class, started).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        // The list fills asynchronously. The row is also looked up again before each action below
        // instead of being held, since the RecyclerView may rebind its children.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(rows, "明天上午九点到") != null;
            }
        });
        row(rows, "明天上午九点到").performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries a serialized ContactBean whose uid must be the peer's.
        assertEquals(worker.uid, ((ContactBean) chat.getSerializableExtra("ContactBean")).getUid());

        // A long press raises a confirmation dialog; pressing 确定 removes the contact, after which
        // the row disappears and the manager's contact list size is 0.
        row(rows, "明天上午九点到").performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        find(ask.getWindow().getDecorView(), "确定").performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(rows, "明天上午九点到") == null;
            }
        });
        assertEquals(0, JZIMManager.getInstance().getContractList().size());
        AppTestSupport.close(window);
    }
}
