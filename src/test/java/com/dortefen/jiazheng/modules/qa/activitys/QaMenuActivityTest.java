/*
 * Drives the help-center activities under Robolectric. The common-question list and the topic list
 * fill from the backend asynchronously, so each test polls with its own `waitFor`, which runs the
 * main looper and real time together. The tests then toggle the show-more row, or tap a topic and
 * build QaDetailActivity from the intent that tap started. The detail screen's phone row and
 * service row are checked for topics with and without a phone.
 */
package com.dortefen.jiazheng.modules.qa.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.modules.qa.beans.QaSubs;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The help center: its common questions (four, then all) and its topics come from the backend;
 * a topic opens its questions and answers with the service's phone where it has one.
 */
@RunWith(RobolectricTestRunner.class)
public class QaMenuActivityTest extends AppTestSupport {

    /**
     * The test application, used to build the explicit intent in the first test.
     */
    private Application app;

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        app = RuntimeEnvironment.getApplication();
        // Reset before each test, since the assertions rely on exact counts of questions and
        // topics from the backend.
        Backend.reset();
    }

    /**
     * Polls for at most 15 seconds of wall time. Each failed check advances the main looper by 20
     * ms of virtual time and also sleeps 20 ms, so both posted main-thread work and background
     * work can move on. A condition that is already true returns without idling; past the deadline
     * it throws "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Callers pass a view found by id; it must be a RecyclerView whose adapter is already set.
     */
    private static int count(View recycler) {
        return ((RecyclerView) recycler).getAdapter().getItemCount();
    }

    /**
     * Waits for the adapter count and for at least one attached child, because the test later
     * clicks child 0 of the topic list.
     */
    @Test
    public void showsTheCommonQuestionsAndTopicsAndATopicOpensItsAnswers() throws Exception {
        // the "my" page's service row starts it so
        final QaMenuActivity page = Robolectric.buildActivity(QaMenuActivity.class,
                new Intent(app, QaMenuActivity.class)).setup().get();
        final View common = page.findViewById(R.id.recycler_commomqas);
        final RecyclerView topics = (RecyclerView) page.findViewById(R.id.recycler_qamenus);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(topics) == 4 && topics.getChildCount() > 0;
            }
        });
        View more = page.findViewById(R.id.rl_show_more);
        TextView moreText = (TextView) page.findViewById(R.id.show_whole_qas);
        assertEquals(4, count(common));
        assertEquals(View.VISIBLE, more.getVisibility());

        // Adapter counts change at once on the toggle, so no waiting is needed: expanding shows
        // all 5 common questions, and collapsing returns to 4.
        more.performClick();
        assertEquals(5, count(common));
        assertEquals("收起", moreText.getText().toString());
        more.performClick();
        assertEquals(4, count(common));
        assertEquals("查看全部", moreText.getText().toString());

        assertEquals("订单问题", ((TextView) topics.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Tapping the first topic starts QaDetailActivity with that topic's questions as a
        // serializable list under "qalist".
        topics.getChildAt(0).findViewById(R.id.menuview).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(QaDetailActivity.class.getName(), started.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<QaSubs> questions = (ArrayList<QaSubs>) started.getSerializableExtra("qalist");
        assertEquals(2, questions.size());
        assertEquals("怎样修改服务时间？", questions.get(0).getQu());

        // The detail screen is built from the very intent the tap started, so it sees the same
        // title and list.
        QaDetailActivity detail = Robolectric.buildActivity(QaDetailActivity.class, started).setup().get();
        assertEquals("订单问题", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        assertEquals(2, count(detail.findViewById(R.id.qaitemlist)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_take_phone).getVisibility());
    }

    @Test
    public void aTopicWithoutAPhoneOffersNoCall() throws Exception {
        // Built without an explicit intent, which these checks show is enough to load the lists.
        final QaMenuActivity page = Robolectric.buildActivity(QaMenuActivity.class).setup().get();
        final RecyclerView topics = (RecyclerView) page.findViewById(R.id.recycler_qamenus);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topics.getChildCount() == 4;
            }
        });
        // The third topic (index 2) has no phone: its detail hides the call row and shows the
        // rl_kefu row instead.
        topics.getChildAt(2).findViewById(R.id.menuview).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("服务问题", started.getStringExtra("titlename"));
        QaDetailActivity detail = Robolectric.buildActivity(QaDetailActivity.class, started).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.rl_take_phone).getVisibility());
        assertTrue(detail.findViewById(R.id.rl_kefu).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theRowsTheToggleAddsAreReleasedOnceTheyHaveMovedIn() throws Exception {
        QaMenuActivity page = Robolectric.buildActivity(QaMenuActivity.class).setup().get();
        final RecyclerView common = (RecyclerView) page.findViewById(R.id.recycler_commomqas);
        // Waits on attached children rather than the adapter count, because the test inspects the
        // fifth child's view holder.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return common.getChildCount() == 4;
            }
        });
        page.findViewById(R.id.rl_show_more).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return common.getChildCount() == 5;
            }
        });
        // Two seconds of virtual time let the added row finish moving in; only then is its holder
        // expected to be recyclable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(common.getChildViewHolder(common.getChildAt(4)).isRecyclable());
        // After collapsing and the same two seconds, only four rows remain attached.
        page.findViewById(R.id.rl_show_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, common.getChildCount());
    }
}
