/*
 * Opens the evaluation list directly from an intent that carries a worker id, a service type and,
 * in the first test, a star score, then checks what the list shows once the backend answers. The
 * first test seeds a finished cleaning order with a four-star comment through backend calls and
 * expects that comment as the first row. The second uses a worker id with no evaluations, waits
 * for the empty view, then pulls up and expects no loading to be in progress.
 */
package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.finish;
import static com.dortefen.jiazheng.activity.OrderTestSupport.get;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CommentBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * A worker's evaluations, opened as her page opens them (her id, the service type and the stars
 * tapped): the evaluation that a user gave an order she served is listed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvaluateListActivityTest extends AppTestSupport {

    @Test
    public void listsTheEvaluationsOfTheWorker() throws Exception {
        String token = signIn("13800000401");
        // The order names worker 9002, the same id later put into the intent as sid, so the
        // comment made below belongs to the worker whose list is opened.
        String id = book(token, "type=1&hour=2&time=2026-12-22 10:00&address=朝阳区建国路3号&workerid=9002");
        finish(id);
        get("/service.example/api/guest/comment/create?order_id=" + id + "&score=4&content=擦得很干净", token);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateListActivity.class);
        intent.putExtra("sid", 9002L);
        intent.putExtra("type", 1);
        // The score extra 4 matches the score of the comment created above.
        intent.putExtra("score", 4);
        EvaluateListActivity list = Robolectric.buildActivity(EvaluateListActivity.class, intent).setup().get();

        final XListView rows = (XListView) list.findViewById(R.id.evaluate_list);
        // Waits until the adapter holds at least one row beyond headers and footers.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null
                        && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount();
            }
        });
        // getItemAtPosition counts headers, so the first comment is at the header count.
        CommentBean first = (CommentBean) rows.getItemAtPosition(rows.getHeaderViewsCount());
        assertEquals("擦得很干净", first.getDesc());
        // The score is compared as a double with zero tolerance, so it must be exactly 4.0.
        assertEquals(4.0, first.getScore(), 0.0);
    }

    @Test
    public void aLoadMoreOnAWorkerWithoutEvaluationsKeepsTheEmptyList() throws Exception {
        signIn("13800000491");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateListActivity.class);
        intent.putExtra("sid", 9099L); // no worker of the catalogue: no evaluations
        intent.putExtra("type", 1);
        final EvaluateListActivity list = Robolectric.buildActivity(EvaluateListActivity.class, intent).setup().get();
        // The empty-helper view being shown marks that the first load finished with no rows.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.helper_is_empty).isShown();
            }
        });
        // the list pulled up: nothing more to load, and the page stays
        XListView rows = (XListView) list.findViewById(R.id.evaluate_list);
        // Checked at once rather than awaited: right after startLoadMore the list must already
        // report that it is not loading.
        rows.startLoadMore();
        assertFalse(rows.isLoadingMore());
    }
}
