/*
 * Drives the repair screen through to booking. Clicking table4 on the repair screen must start
 * OtherListActivity with type 3. That exact intent then builds the list screen, whose first worker
 * is checked by name. Booking from the list must carry type 3 onward.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The air conditioner repair's list, opened from the repair page: the workers of the city who give
 * it, from the backend stand-in, and the quick booking of the service from it.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherListActivityTest extends AppTestSupport {

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        // Every test starts with city "1" chosen in the shared user singleton, so the worker list
        // below is read for that city.
        UserUtils.getInstance().setCurrentCityID("1");
    }

    @Test
    public void theAirConditionerRepairListsItsWorkers() throws Exception {
        HydropowerActivity repair = Robolectric.buildActivity(HydropowerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HydropowerActivity.class).putExtra("logic_id", 2)).setup().get();
        repair.findViewById(R.id.table4).performClick();
        // The click's started intent is taken here and replayed below, so the list screen gets
        // exactly what the repair screen sent.
        Intent listIntent = shadowOf(repair).getNextStartedActivity();
        assertEquals(OtherListActivity.class.getName(), listIntent.getComponent().getClassName());
        assertEquals(3, listIntent.getIntExtra("type", 0));

        final OtherListActivity list = Robolectric.buildActivity(OtherListActivity.class, listIntent).setup().get();
        WorkerBean first = OrderTestSupport.firstWorker(list);
        assertEquals("张师傅", first.getName());

        // bookNow returns the intent started from the list, and its type must equal the list's own
        // type of 3.
        Intent booking = OrderTestSupport.bookNow(list);
        assertEquals(3, booking.getIntExtra("type", 0));
    }
}
