package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The air conditioner repair's list, opened from the repair page: the workers of the city who give
 * it, from the backend stand-in, and the quick booking of the service from it.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherListActivityTest extends AppTestSupport {

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        UserUtils.getInstance().setCurrentCityID("1");
    }

    @Test
    public void theAirConditionerRepairListsItsWorkers() throws Exception {
        HydropowerActivity repair = Robolectric.buildActivity(HydropowerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HydropowerActivity.class).putExtra("logic_id", 2)).setup().get();
        repair.findViewById(R.id.table4).performClick();
        Intent listIntent = shadowOf(repair).getNextStartedActivity();
        assertEquals(OtherListActivity.class.getName(), listIntent.getComponent().getClassName());
        assertEquals(3, listIntent.getIntExtra("type", 0));

        final OtherListActivity list = Robolectric.buildActivity(OtherListActivity.class, listIntent).setup().get();
        final XListView workers = (XListView) list.findViewById(R.id.order_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = workers.getAdapter();
                return adapter != null && adapter.getCount() > workers.getHeaderViewsCount() + workers.getFooterViewsCount();
            }
        });
        WorkerBean first = (WorkerBean) workers.getItemAtPosition(workers.getHeaderViewsCount());
        assertEquals("张师傅", first.getName());

        list.findViewById(R.id.quick_button).performClick();
        Intent booking = shadowOf(list).getNextStartedActivity();
        assertEquals(ImmediateAppointmentActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(3, booking.getIntExtra("type", 0));
    }
}
