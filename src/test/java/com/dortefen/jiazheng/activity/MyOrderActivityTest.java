package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.finish;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.fragment.OrderFragment;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.views.OrderRadioGroup;
import com.dortefen.jiazheng.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The order list: the "my" page's link opens it on all orders, a status tab shows the orders in
 * that state, and a row opens the order's details. From the program's start, a done daily
 * cleaning's 再次预约 opens the daily cleaning form again; a done deep cleaning's, its service page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyOrderActivityTest extends AppTestSupport {

    /**
     * Counts only order rows, since a list with header or footer views counts those in its adapter
     * too. For example, 1 header, 2 orders and 1 footer give 4 - 1 - 1 = 2. Before an adapter is
     * set, the count is 0, so the waits keep polling instead of throwing.
     */
    private static int rows(XListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Moves an order index past the header views, so row(list, 0) is the first order whatever
     * headers the list adds.
     */
    private static OrderBean row(XListView list, int i) {
        return (OrderBean) list.getItemAtPosition(list.getHeaderViewsCount() + i);
    }

    @Test
    public void theListShowsTheOrdersOfAStateAndOpensOne() throws Exception {
        String token = signIn("13800000101");
        // Two orders for one user; only the second is finished, so each lands in a different
        // state.
        String toPay = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        String done = book(token, "type=1&hour=3&time=2026-12-21 14:00&address=朝阳区建国路2号");
        finish(done);

        Application app = RuntimeEnvironment.getApplication();
        // The manager starts the list on the application, so the intent is taken from the
        // application's shadow, checked for its target and built into the activity here.
        JumpManager.getInstance().openUrl(app, "ralsario://DJOrderList/jumpPage?type=-1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the lifecycle up to resume, which triggers the first fetch.
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();

        final XListView list = (XListView) activity.findViewById(R.id.order_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 2;
            }
        });
        // The finished, later-booked order is row 0 and the unpaid one row 1, in the order the
        // backend returns them.
        assertEquals(done, row(list, 0).getOrderId());
        assertEquals("已完成", row(list, 0).getStateValue());
        assertEquals(toPay, row(list, 1).getOrderId());
        assertEquals("待支付", row(list, 1).getStateValue());

        // the tabs come from the answer; "未完成" holds the order to pay alone
        OrderRadioGroup tabs = (OrderRadioGroup) activity.findViewById(R.id.order_status);
        // The four tabs are built from the backend's answer. Checking tab 1 refetches the list, so
        // the wait is for the count to drop from 2 to 1.
        assertEquals(4, tabs.getChildCount());
        tabs.check(1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 1;
            }
        });
        assertEquals(toPay, row(list, 0).getOrderId());

        // The position past the header views is the first order; the view argument is null and the
        // id is 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole OrderBean under "order", not just its id.
        assertEquals(toPay, ((OrderBean) detail.getSerializableExtra("order")).getOrderId());
    }

    @Test
    public void fromTheStartADoneOrdersRebookingOpensItsServicesBookingAgain() throws Exception {
        // Starts the whole program and books a daily cleaning through the app's own screens. The
        // returned intent carries the booked order, whose id is then finished on the backend.
        ActivityController<FragmentTabPager> main = OrderTestSupport.startProgram();
        Intent booked = OrderTestSupport.bookDailyCleaning(main.get(), "13800000934");
        finish(((OrderBean) booked.getSerializableExtra("order")).getOrderId());

        Application app = RuntimeEnvironment.getApplication();
        JumpManager.getInstance().openUrl(app, "ralsario://DJOrderList/jumpPage?type=-1");
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final XListView list = (XListView) activity.findViewById(R.id.order_list);
        await(() -> rows(list) == 1);
        // getView builds a fresh row from the adapter, so the button is found without the list
        // having laid out any child.
        View rebook = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_createorder);
        assertEquals(View.VISIBLE, rebook.getVisibility());
        rebook.performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(HourlyOrderCreateActivity.class.getName(), form.getComponent().getClassName());
        HourlyOrderCreateActivity again = Robolectric.buildActivity(HourlyOrderCreateActivity.class, form).setup().get();
        // The reopened form is filled from the done order; the wait ends once its address text
        // shows anywhere in the window.
        await(() -> shows(again.getWindow().getDecorView(), "望京SOHOT1-1001"));
        // Closes the program started for this test.
        close(main);
    }

    @Test
    public void aDoneDeepCleaningsRebookingOpensTheDeepCleaningPage() throws Exception {
        // a sub-service's order: the deep cleaning (19) is the catalogue's 深度保洁 (2), whose page books it by its area
        finish(book(signIn("13800000935"), "type=19&area=60&time=2026-12-20 10:00&address=朝阳区建国路1号"));

        Application app = RuntimeEnvironment.getApplication();
        JumpManager.getInstance().openUrl(app, "ralsario://DJOrderList/jumpPage?type=-1");
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final XListView list = (XListView) activity.findViewById(R.id.order_list);
        await(() -> rows(list) == 1);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_createorder).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(NewBaseWebActivity.class.getName(), page.getComponent().getClassName());
        // Only created and started, then the main looper is idled so the posted load runs and the
        // WebView records the URL it loaded.
        NewBaseWebActivity web = Robolectric.buildActivity(NewBaseWebActivity.class, page).create().start().get();
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page lives under the backend's base address, which is read from the Backend.PROPERTY
        // system property.
        assertTrue(url, url.startsWith(System.getProperty(Backend.PROPERTY) + "/service.example/api/guest/v21/shendubaojie?"));
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response body as one token.
        String shown = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(shown, shown.contains("深度保洁") && shown.contains("ralsario://sdclean"));
    }

    @Test
    public void aRecreatedListKeepsOneOrderPage() throws Exception {
        signIn("13800000936");
        Application app = RuntimeEnvironment.getApplication();
        JumpManager.getInstance().openUrl(app, "ralsario://DJOrderList/jumpPage?type=-1");
        // setup() and then recreate() restore the fragment state saved by the first activity into
        // a new one.
        ActivityController<MyOrderActivity> page = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        page.recreate(); // e.g. the phone turned
        int lists = 0;
        // Counts the OrderFragment instances the manager holds after the recreate; the assertion
        // expects exactly one.
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof OrderFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    @Config(qualifiers = "h1200dp") // a screen tall enough that the order's row is laid out
    public void deletingTheOnlyDoneOrderShowsTheEmptyList() throws Exception {
        finish(book(signIn("13800000937"), "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号"));

        Application app = RuntimeEnvironment.getApplication();
        JumpManager.getInstance().openUrl(app, "ralsario://DJOrderList/jumpPage?type=-1");
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final XListView list = (XListView) activity.findViewById(R.id.order_list);
        // Also waits for a laid-out child past the headers, because the delete button is taken
        // from the list's child views, not from the adapter.
        await(() -> rows(list) == 1 && list.getChildCount() > list.getHeaderViewsCount());
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.orderDelete).performClick();
        // the row slides out, then the list is asked again and has none left
        final View none = activity.findViewById(R.id.noorder_view);
        // Each poll advances the main looper by 50 ms, so the row's slide-out and the refetch
        // after it can run; the wait ends once the empty view is shown.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return none.isShown();
        });
        // The adapter also holds no order row after the refetch.
        assertEquals(0, rows(list));
    }
}
