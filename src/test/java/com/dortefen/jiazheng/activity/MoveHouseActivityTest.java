package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.host.AppTestSupport;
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
 * The moving page: the three vans' prices from the backend, each open van's list of the movers
 * who drive it, from which the quick booking of that van starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoveHouseActivityTest extends AppTestSupport {

    @Test
    public void aVanIsBookedFromItsMoversList() throws Exception {
        signIn("13800000014");
        // the city that the start page leaves chosen
        UserUtils.getInstance().setCurrentCityID("1");
        final MoveHouseActivity page = Robolectric.buildActivity(MoveHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoveHouseActivity.class).putExtra("logic_id", 8)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.layout_xiang).isEnabled();
            }
        });
        assertEquals("200元/次", ((TextView) page.findViewById(R.id.price_jinbei)).getText().toString());
        assertEquals("300元/次", ((TextView) page.findViewById(R.id.price_xiang)).getText().toString());
        assertEquals("150元/次", ((TextView) page.findViewById(R.id.price_xiaomian)).getText().toString());

        page.findViewById(R.id.layout_xiang).performClick();
        Intent listIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(MoveHouseListActivity.class.getName(), listIntent.getComponent().getClassName());
        assertEquals(16, listIntent.getIntExtra("type", 0));
        assertEquals("300元/次", listIntent.getStringExtra("price"));

        final MoveHouseListActivity list = Robolectric.buildActivity(MoveHouseListActivity.class, listIntent).setup().get();
        final XListView movers = (XListView) list.findViewById(R.id.order_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = movers.getAdapter();
                return adapter != null && adapter.getCount() > movers.getHeaderViewsCount() + movers.getFooterViewsCount();
            }
        });
        assertEquals("张师傅", ((WorkerBean) movers.getItemAtPosition(movers.getHeaderViewsCount())).getName());

        list.findViewById(R.id.quick_button).performClick();
        Intent booking = shadowOf(list).getNextStartedActivity();
        assertEquals(ImmediateAppointmentActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(16, booking.getIntExtra("type", 0));
    }
}
