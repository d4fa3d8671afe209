package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The movers' work hours list. No line of the app starts it and it reads nothing from its intent,
 * so it is started by its plain intent: it shows its title and its one row with the booking button.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkListActivityTest extends AppTestSupport {

    @Test
    public void theWorkHoursListShowsItsRow() {
        SafeModeLoop.takeOut();
        WorkListActivity page = Robolectric.buildActivity(WorkListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkListActivity.class)).setup().get();
        assertNotNull(text(page.getWindow().getDecorView(), "金杯搬家-大屯"));
        ListView list = (ListView) page.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.btnAppointment));
    }
}
