package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.server.InformationEndpoints;
import com.dortefen.jiazheng.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The system messages of the message center: shown newest first from the backend, a page at a
 * time, and the newest one seen is the read mark by which the messages list counts what is new; a
 * message with a page opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest extends AppTestSupport {

    private Application app;
    private String uid;

    @Before
    public void signIn() throws Exception {
        SafeModeLoop.takeOut();
        app = RuntimeEnvironment.getApplication();
        Backend.reset();
        // The session answer is JSON with the user's uid and token. Storing both on the UserUtils
        // singleton makes the screens' requests go as this user, and the uid is kept for sending
        // messages to that user later.
        JSONObject login = new JSONObject(Backend.session("13900000061"));
        uid = login.getString("uid");
        UserUtils.getInstance().setUserId(uid);
        UserUtils.getInstance().setToken(login.getString("token"));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper's clock by 20 ms and also sleeps 20 ms of real time,
        // so posted callbacks and replies arriving on other threads both progress. After 15 s of
        // real time the wait fails.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The screen as the messages list's "系统消息" row starts it. */
    private SystemMsgActivity open() {
        return Robolectric.buildActivity(SystemMsgActivity.class, new Intent(app, SystemMsgActivity.class))
                .setup().get();
    }

    private String readMark() {
        // An empty string means no read mark has been stored yet.
        return app.getSharedPreferences("news", Context.MODE_PRIVATE).getString(SystemMsgActivity.LAST_SYS_ID, "");
    }

    @Test
    public void theMessagesListOpensThemNewestFirstAndCountsOnlyThoseNewerThanTheReadMark() throws Exception {
        final ContactsActivity messages = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        View row = NewsActivityTest.row(messages, "系统消息");
        // With no mark stored, both messages the reset backend holds count as new.
        assertEquals(2, messages.sysnotify_count);
        row.performClick();
        Intent started = shadowOf(messages).getNextStartedActivity();
        assertEquals(SystemMsgActivity.class.getName(), started.getComponent().getClassName());

        final SystemMsgActivity page = Robolectric.buildActivity(SystemMsgActivity.class, started).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.data != null;
            }
        });
        assertEquals("系统消息", page.mTitleTextView.getText().toString());
        assertEquals(2, page.data.size());
        assertEquals("服务时间调整", page.data.get(0).getTitle());
        assertEquals("欢迎使用到家家政", page.data.get(1).getTitle());
        assertEquals(View.VISIBLE, page.systemMsgList.getVisibility());
        assertEquals(View.GONE, page.emptyView.getVisibility());
        assertFalse(page.hasMore);
        // The mark is the id of the newest message shown.
        assertEquals("2", readMark());
        // a message with a page opens it
        tap(find(page.systemMsgList, "服务时间调整"));
        JumpBean notice = (JumpBean) shadowOf(page).getNextStartedActivity().getSerializableExtra("jump");
        assertTrue(page(notice.getParams().get("url").toString()).contains("春节期间"));

        InformationEndpoints.sendSystemMessage(uid, "订单已完成", "您的订单已完成服务", "");
        final ContactsActivity again = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        NewsActivityTest.row(again, "系统消息");
        // One new message arrived after mark "2", and only it counts, so the count drops from 2 to
        // 1.
        assertEquals(1, again.sysnotify_count);
    }

    @Test
    public void aFurtherPageIsAskedForWhileTheBackendHasMore() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Twelve more on top of the two the reset backend holds make 14 messages, which is why
            // the newest one's id, and so the read mark, is "14".
            InformationEndpoints.sendSystemMessage(uid, "通知" + i, "内容" + i, "");
        }
        final SystemMsgActivity page = open();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.data != null;
            }
        });
        // The first page holds ten messages, newest first.
        assertEquals(10, page.data.size());
        assertEquals("通知12", page.data.get(0).getTitle());
        assertTrue(page.hasMore);
        assertEquals("14", readMark());

        page.loadMoreList();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !page.hasMore;
            }
        });
        // The second page replaces the list rather than adding to it: 14 - 10 leaves 4, the last
        // being the oldest message.
        assertEquals(4, page.data.size());
        assertEquals("欢迎使用到家家政", page.data.get(3).getTitle());
        // the read mark stays the newest message's
        assertEquals("14", readMark());
    }
}
