/*
 * Books an earlier order through the test backend, then opens the cleaner list with the extras the
 * appointment form sends and switches to its second tab, whose fragment has the tag my_workers.
 * The test polls until that tab's XListView holds data rows, checks that the one row is the
 * earlier order's cleaner, and opens her row. It follows the started intent into
 * WorkerDetailActivity, polls until the loading view is hidden, and then checks her name, work
 * plan and choose button.
 */
package com.dortefen.jiazheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.WorkerDetailActivity;
import com.dortefen.jiazheng.activity.WorkerListFrameActivity;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The cleaner list's "my cleaners" tab, as the daily cleaning form opens the list for its address
 * and time: the cleaners of the user's own orders; a free one's row opens her page with her work
 * plan, where she can be chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkerFragmentTest extends AppTestSupport {

    @Test
    public void theCleanersOfTheUsersOrdersAreListedAndOneIsOpened() throws Exception {
        // Starts from a reset backend, so the only order of this user is the one created below.
        Backend.reset();
        // The returned token signs the order request that follows.
        String token = signIn("13800000034");
        // an earlier order with 李阿姨, in a week
        String week = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + 7 * 24L * 3600 * 1000));
        get("/service.example/api/guest/createorder?type=1&hour=2&sid=9002&address=望京花园&time=" + week + " 10:00", token);

        AddressBean address = new AddressBean();
        address.setAddress("望京花园3号楼");
        address.setCity("北京市");
        address.setGps("116.4716,39.9962");
        // The wanted time is the next day at 13:00, in the yyyy-MM-dd HH:mm form that the detail
        // page later receives as its time extra.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)) + " 13:00";
        // what WorkHorseAppointmentFragment sends from its worker row
        Bundle extras = new Bundle();
        extras.putInt("type", 1);
        extras.putString("date", tomorrow);
        extras.putFloat("duration", 2f);
        extras.putInt("jinpai", 1);
        extras.putSerializable("addressBean", address);
        final WorkerListFrameActivity list = Robolectric.buildActivity(WorkerListFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkerListFrameActivity.class).putExtras(extras))
                .setup().get();
        // The second switch button reads 我的保洁师; idling after its click lets the tab's fragment
        // transaction run.
        assertEquals("我的保洁师", ((TextView) list.findViewById(R.id.worker_change2)).getText().toString());
        list.findViewById(R.id.worker_change2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final MyWorkerFragment mine = (MyWorkerFragment) list.getSupportFragmentManager().findFragmentByTag("my_workers");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list can't be read until the tab's view is made, so the poll keeps waiting
                // until then.
                if (mine == null || mine.getView() == null) {
                    return false;
                }
                XListView rows = (XListView) mine.getView().findViewById(R.id.ayi_list);
                ListAdapter adapter = rows.getAdapter();
                // The adapter's count includes the list's header and footer views, so only a count
                // above them means a cleaner row has loaded.
                return adapter != null && adapter.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount();
            }
        });
        XListView rows = (XListView) mine.getView().findViewById(R.id.ayi_list);
        int first = rows.getHeaderViewsCount();
        // Exactly one data row is expected: with, say, one header and one footer the count must be
        // 3.
        assertEquals(first + 1 + rows.getFooterViewsCount(), rows.getAdapter().getCount());
        assertEquals("李阿姨", ((WorkerBean) rows.getItemAtPosition(first)).getName());

        // free at the time: her row slides open to her page and to choosing her
        View row = rows.getChildAt(first);
        // The detail layout inside the row is clicked only after the item click, in the order a
        // user takes.
        rows.performItemClick(row, first, 0);
        row.findViewById(R.id.ayi_item_detail_layout).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WorkerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page gets the same date and time the list was opened with.
        assertEquals(tomorrow, detail.getStringExtra("time"));
        // Robolectric records the started intent but does not start it, so the detail page is
        // built from that intent here.
        final WorkerDetailActivity page = Robolectric.buildActivity(WorkerDetailActivity.class, detail).setup().get();
        final View loading = page.findViewById(R.id.worker_dtail_loading_view);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for the loading view to go keeps the checks below from reading the page
                // before its details load.
                return !loading.isShown();
            }
        });
        assertEquals("李阿姨", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
        // her work plan, and the button that chooses her
        assertTrue(page.findViewById(R.id.worker_paiban_layout).isShown());
        assertTrue(page.findViewById(R.id.chose_button).isShown());
    }
}
