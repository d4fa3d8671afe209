/*
 * Seeds twelve finished, commented orders for worker 9003, then opens that worker's evaluation
 * list and drives its XListView through two pages. rows() counts only data rows, and
 * idleUntilRows() pumps the main looper until that count is reached and no load is in flight, so
 * each assertion sees a settled list. Backend.reset() runs before signing in so no earlier test's
 * comments change the counts.
 */
package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.finish;
import static com.dortefen.jiazheng.activity.OrderTestSupport.get;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CommentBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A worker's evaluations come ten a page in the pull-to-refresh list: its footer asks for the next
 * page once, while a page is loading a second tap asks for nothing, and a short page ends paging.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateListPagingTest extends AppTestSupport {

    /**
     * The adapter count includes the XListView's header and footer views, so both are subtracted.
     * For example, 10 comments plus 1 header and 1 footer give a count of 12 and a result of 10.
     * Before the first load there is no adapter, which counts as 0.
     */
    private static int rows(XListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void idleUntilRows(XListView list, int rows) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        // Keeps waiting while a load is still flagged as running, even when the count already
        // matches, so a page is not accepted before its loading state clears; the 20-second
        // deadline ends the loop and lets the assert report the real count.
        while ((rows(list) != rows || list.isLoadingMore()) && System.currentTimeMillis() < deadline) {
            // Runs the callbacks posted to the main thread, and the short sleep gives background
            // work time between passes.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(rows, rows(list));
    }

    @Test
    public void theFooterLoadsTheNextPageOnceAndAShortPageEndsPaging() throws Exception {
        Backend.reset();
        String token = signIn("13800000402");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Twelve orders make one full page of ten plus a short page of two; dates run 2 to 13 days
        // ahead, and the contents 第1次..第12次 let the order of the rows be checked.
        for (int day = 0; day < 12; day++) {
            Calendar when = Calendar.getInstance();
            when.add(Calendar.DAY_OF_YEAR, 2 + day);
            String id = book(token, "type=1&hour=2&time=" + format.format(when.getTime())
                    + " 10:00&address=朝阳区建国路3号&workerid=9003");
            finish(id);
            get("/service.example/api/guest/comment/create?order_id=" + id + "&score=5&content=第" + (day + 1) + "次", token);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateListActivity.class);
        // The sid must equal the workerid used when booking, or the list would hold none of these
        // comments.
        intent.putExtra("sid", 9003L);
        intent.putExtra("type", 1);
        EvaluateListActivity activity = Robolectric.buildActivity(EvaluateListActivity.class, intent).setup().get();
        XListView list = (XListView) activity.findViewById(R.id.evaluate_list);
        idleUntilRows(list, 10);
        // newest first
        assertEquals("第12次", ((CommentBean) list.getItemAtPosition(list.getHeaderViewsCount())).getDesc());
        View footer = list.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, footer.getVisibility());

        footer.performClick();
        assertTrue(list.isLoadingMore());
        // A second tap while the first page is still loading must request nothing; a duplicate
        // request would push the count past 12 and fail the wait below.
        footer.performClick();
        idleUntilRows(list, 12);
        // Position header + 11 is the twelfth and last row, the oldest comment.
        assertEquals("第1次", ((CommentBean) list.getItemAtPosition(list.getHeaderViewsCount() + 11)).getDesc());
        // the second page was short: no more footer
        assertEquals(View.GONE, footer.getVisibility());
    }
}
