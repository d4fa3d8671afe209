package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.bean.News;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.views.NewsWidget;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The promotions: the news button opens them from the backend, newest first; the newest one seen
 * is the read mark by which the button tells whether there is news; an open promotion opens its
 * page, one that has ended opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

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

    @Test
    public void theNewsButtonOpensThePromotionsAndMarksThemRead() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        final NewsWidget button = new NewsWidget(home);
        final View dot = button.findViewById(com.dortefen.jiazheng.R.id.dot);
        button.checkData();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dot.getVisibility() == View.VISIBLE;
            }
        });

        button.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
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
        assertEquals("4", app.getSharedPreferences("news", Context.MODE_PRIVATE).getString(NewsActivity.LAST_NEWS_ID, ""));

        // with the newest seen, the button shows no news
        dot.setVisibility(View.VISIBLE);
        button.checkData();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dot.getVisibility() == View.GONE;
            }
        });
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
        assertEquals(0, ended.getEndType());
        page.onItemClick(ended, 0);
        assertNull(shadowOf(page).getNextStartedActivity());

        News open = page.data.get(1);
        page.onItemClick(open, 1);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(NewBaseWebActivity.class.getName(), started.getComponent().getClassName());
        JumpBean jump = (JumpBean) started.getSerializableExtra("jump");
        assertTrue(jump.getParams().get("url").toString().startsWith(open.getUrlAndr()));
    }
}
