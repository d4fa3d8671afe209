package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The faucet repair, from the program's start (signed in, the address from the address book): the
 * repair page (no screen of the app starts it) shows the sub-services open for booking and their
 * prices from the backend; the faucet repair's list of the workers who give it starts the quick
 * booking, which refuses an order without a time and books the repair at its price.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HydropowerActivityTest extends AppTestSupport {

    @Test
    public void theFaucetRepairIsBookedFromItsWorkersList() throws Exception {
        ActivityController<FragmentTabPager> main = OrderTestSupport.startProgram();
        OrderTestSupport.signInOnMyTab(main.get(), "13800000013");
        OrderTestSupport.addAddress(main.get(), "望京SOHO", "张三", "T1-1001");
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

        final ImmediateAppointmentActivity form = Robolectric.buildActivity(ImmediateAppointmentActivity.class, booking).setup().get();
        // the address from the address book, once the backend's answer shows it (the contact phone's row shows the phone at once)
        await(() -> text(form.findViewById(R.id.addressView), "13800000013") != null);
        // a quick booking names no worker to prefer
        assertFalse(form.findViewById(R.id.youxian_message).isShown());
        form.findViewById(R.id.sure_button).performClick();
        assertTrue(toastSays("请选择维修时间"));
        form.findViewById(R.id.text_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // e.g. 2026-12-16(周三) 10:00:00
        String time = ((TextView) form.findViewById(R.id.text_date)).getText().toString().replaceAll("\\(.*\\)", "");
        Intent result = OrderTestSupport.confirmInDialog(form, R.id.sure_button);
        JsonObject row = order(((OrderBean) result.getSerializableExtra("order")).getOrderId());
        assertEquals(5, row.get("type").getAsInt());
        assertEquals("水龙头维修", row.get("ordertypevalue").getAsString());
        assertEquals("50", row.get("totalPrice").getAsString());
        assertEquals(time, row.get("executeTime").getAsString());
        assertTrue(row.toString(), row.get("clientlocal").getAsString().startsWith("望京SOHO"));
        close(main);
    }
}
