/*
 * Checks the promotions screen against a backend reset before each test. The screen is reached
 * from the messages list's row, listed, reloaded after an error and opened per promotion. setUp
 * calls SafeModeLoop.takeOut and resets the backend. waitFor polls a condition while advancing the
 * main looper, and row() uses it to find a list row by its shown text. The read mark is checked in
 * the "news" shared preferences.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.bean.News;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The promotions: the messages list's row opens them from the backend, newest first; the newest
 * one seen is the read mark by which the list counts what is new; an open promotion opens its page,
 * one that has ended opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest extends AppTestSupport {

    /**
     * Set in setUp before each test; used to read the shared preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        app = RuntimeEnvironment.getApplication();
        // Every test then starts from the same backend data, so the counts of four and the read
        // mark hold whatever ran before.
        Backend.reset();
    }

    /**
     * Polls for up to 15 s. Each failed round runs 20 ms of main-looper tasks and also sleeps 20
     * ms of real time, so answers from background threads can arrive. The condition is checked
     * before the deadline, so one that turns true in the last round still passes; otherwise it
     * throws AssertionError.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The row of the messages list that shows this name, once the list has laid it out. */
    static View row(ContactsActivity list, String name) throws Exception {
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        final String wanted = name;
        // A one-element array lets the anonymous Callable hand the row back, since the locals it
        // captures must be effectively final.
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans only laid-out children, so the row must be on screen; the first one
                // showing the name wins.
                for (int i = 0; i < rows.getChildCount(); i++) {
                    if (shows(rows.getChildAt(i), wanted)) {
                        found[0] = rows.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    @Test
    public void theMessagesListOpensThePromotionsAndTheirReadMarkClearsItsCount() throws Exception {
        final ContactsActivity messages = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // Opening the promotions row zeroes the list's count of new promotions at once.
        row(messages, "优惠活动").performClick();
        assertEquals(0, messages.activity_count);
        Intent started = shadowOf(messages).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), started.getComponent().getClassName());

        final NewsActivity page = Robolectric.buildActivity(NewsActivity.class, started).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.data != null;
            }
        });
        assertEquals("优惠活动", page.mTitleTextView.getText().toString());
        assertEquals(4, page.adapter.getItemCount());
        assertEquals("家电清洗", page.data.get(0).getTitleAndr());
        assertEquals(View.VISIBLE, page.list.getVisibility());
        // The saved read mark is "4"; the default "" makes a missing mark fail the check.
        assertEquals("4", app.getSharedPreferences("news", Context.MODE_PRIVATE).getString(NewsActivity.LAST_NEWS_ID, ""));

        // the next time, none of them counts as new
        ContactsActivity again = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // The row is awaited only so the new list has loaded before its count is read.
        row(again, "优惠活动");
        assertEquals(0, again.activity_count);
    }

    @Test
    public void theRetryAfterAFailedPageListsEachPromotionOnce() throws Exception {
        final NewsActivity page = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitFor(() -> page.data != null);
        // a later page failed: the error view shows, and the user taps its retry
        page.loadView.showError();
        // Clearing data makes the wait below see the retry's answer, not the first load.
        page.data = null;
        page.findViewById(R.id.request_again_btn).performClick();
        waitFor(() -> page.data != null);
        // Still four: the retry's answer replaces the list rather than adding to it.
        assertEquals(4, page.adapter.getItemCount());
    }

    @Test
    public void anOpenPromotionOpensItsPageAndAnEndedOneNothing() throws Exception {
        final NewsActivity page = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.data != null;
            }
        });
        News ended = page.data.get(0);
        // End type 0 is the ended case. onItemClick is called directly with the item and its
        // position, and nothing is started.
        assertEquals(0, ended.getEndType());
        page.onItemClick(ended, 0);
        assertNull(shadowOf(page).getNextStartedActivity());

        News open = page.data.get(1);
        page.onItemClick(open, 1);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(NewBaseWebActivity.class.getName(), started.getComponent().getClassName());
        JumpBean jump = (JumpBean) started.getSerializableExtra("jump");
        // The started URL begins with the promotion's URL and may carry more after it.
        assertTrue(jump.getParams().get("url").toString().startsWith(open.getUrlAndr()));
        // Fetches the opened page and checks that it names the promotion.
        assertTrue(page(jump.getParams().get("url").toString()).contains(open.getTitleAndr()));
    }
}
