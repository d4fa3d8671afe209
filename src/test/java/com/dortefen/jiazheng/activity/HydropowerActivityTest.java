package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The repair page: the sub-services open for booking and their prices from the backend; the
 * faucet repair's list of the workers who give it, from which the quick booking starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HydropowerActivityTest extends AppTestSupport {

    @Test
    public void theFaucetRepairIsBookedFromItsWorkersList() throws Exception {
        signIn("13800000013");
        // the city that the start page leaves chosen
        UserUtils.getInstance().setCurrentCityID("1");
        final HydropowerActivity page = Robolectric.buildActivity(HydropowerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HydropowerActivity.class).putExtra("logic_id", 2)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.sltwx).isEnabled();
            }
        });
        assertEquals("50元/次", ((TextView) page.findViewById(R.id.price_shuilongtou)).getText().toString());
        assertEquals("60元/次", ((TextView) page.findViewById(R.id.price_weiyu)).getText().toString());
        // the household appliances' repairs are not among the sub-services: they stay closed
        assertFalse(page.findViewById(R.id.bxwx).isEnabled());

        page.findViewById(R.id.table1).performClick();
        Intent listIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(HydropowerListActivity.class.getName(), listIntent.getComponent().getClassName());
        assertEquals(5, listIntent.getIntExtra("type", 0));
        assertEquals("50元/次", listIntent.getStringExtra("price"));

        final HydropowerListActivity list = Robolectric.buildActivity(HydropowerListActivity.class, listIntent).setup().get();
        // the faucet repair is given by the plumbers (张师傅)
        WorkerBean first = OrderTestSupport.firstWorker(list);
        assertEquals("张师傅", first.getName());

        Intent booking = OrderTestSupport.bookNow(list);
        assertEquals(5, booking.getIntExtra("type", 0));
        assertTrue(booking.hasExtra("youmeng"));
    }
}
