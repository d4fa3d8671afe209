/*
 * Checks the worker evaluation screen along two paths. The first creates a finished repair order
 * and its evaluation through backend calls, walks from the repair page to its worker list and into
 * the first worker's screen, and checks the count text and the first comment. The second opens the
 * screen directly for a worker id with no evaluations and pulls up to load more. filled treats a
 * list as loaded once its adapter holds a row beyond headers and footers, and every step waits
 * with await because each list fills asynchronously.
 */
package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.finish;
import static com.dortefen.jiazheng.activity.OrderTestSupport.get;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CommentBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * A worker's page opened from the repair page's list of workers shows her evaluations from the
 * backend, with their count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvaluateDetailActivityTest extends AppTestSupport {

    /**
     * getCount includes header and footer views, so they are subtracted; the result is true only
     * when the adapter exists and holds at least one data row.
     */
    private static boolean filled(XListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter != null && adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
    }

    @Test
    public void aWorkerOfTheListShowsHerEvaluations() throws Exception {
        Backend.reset(); // the worker's evaluations of other tests go
        String token = signIn("13800000501");
        // a done repair by 张师傅, evaluated as the evaluation screen sends it
        String id = book(token, "type=4&hour=1&time=2026-12-20 10:00&address=望京花园1号楼&workerid=9003");
        finish(id);
        get("/service.example/api/guest/comment/create?order_id=" + id + "&score=4&content=修得很快&anonymous=0", token);

        // The city is set before the page is built, so it is in place when the page first loads.
        UserUtils.getInstance().setCurrentCityID("1");
        HydropowerActivity page = Robolectric.buildActivity(HydropowerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HydropowerActivity.class).putExtra("logic_id", 2)).setup().get();
        final TextView repair = (TextView) page.findViewById(R.id.price_shuilongtou);
        // A non-empty price text is the sign that the page's data arrived; only then is table1
        // clicked to open the worker list.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return repair.getText().length() > 0;
            }
        });
        page.findViewById(R.id.table1).performClick();
        HydropowerListActivity list = Robolectric.buildActivity(HydropowerListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        final XListView workers = (XListView) list.findViewById(R.id.order_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return filled(workers);
            }
        });
        // The first data row is at the header count; a null view and id 0 are passed as the click
        // arguments.
        workers.performItemClick(null, workers.getHeaderViewsCount(), 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(EvaluateDetailActivity.class.getName(), started.getComponent().getClassName());

        EvaluateDetailActivity detail = Robolectric.buildActivity(EvaluateDetailActivity.class, started).setup().get();
        final XListView comments = (XListView) detail.findViewById(R.id.comment_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return filled(comments);
            }
        });
        // The count must read one evaluation, since Backend.reset cleared others and this test
        // created exactly one comment.
        assertEquals("(1人评价)", ((TextView) detail.findViewById(R.id.num_comment)).getText().toString());
        // getItemAtPosition counts headers too, so the first comment sits at the header count.
        CommentBean comment = (CommentBean) comments.getItemAtPosition(comments.getHeaderViewsCount());
        assertEquals("修得很快", comment.getDesc());
    }

    @Test
    public void aLoadMoreOnAWorkerWithoutEvaluationsKeepsHerPage() throws Exception {
        signIn("13800000502");
        WorkerBean worker = new WorkerBean();
        worker.setUid(9099L); // no worker of the catalogue: no evaluations
        worker.setName("李师傅");
        // Built directly from an intent that carries the worker bean and service type 4, without
        // passing through the repair page.
        final EvaluateDetailActivity detail = Robolectric.buildActivity(EvaluateDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateDetailActivity.class)
                        .putExtra("worker", worker).putExtra("type", 4)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty-helper view being shown marks that the first load finished with no
                // rows.
                return detail.findViewById(R.id.helper_is_empty).isShown();
            }
        });
        // her evaluations pulled up: the first page is asked for again, and nothing crashes
        XListView comments = (XListView) detail.findViewById(R.id.comment_list);
        // The await passes once the list is no longer loading after the load-more request, and
        // times out otherwise.
        comments.startLoadMore();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !comments.isLoadingMore();
            }
        });
    }
}
