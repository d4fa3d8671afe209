package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * A moving order, from the program's start (signed in on the "my" tab): the moving page (no screen
 * of the app starts it) shows the three vans' prices from the backend, each open van's list of the
 * movers who drive it (each with his van's number) starts the quick booking of that van, which
 * refuses an order without a time or without where the move starts, and books the van from the one
 * address to the other at its price.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoveHouseActivityTest extends AppTestSupport {

    @Test
    public void aVanIsBookedFromItsMoversList() throws Exception {
        ActivityController<FragmentTabPager> main = OrderTestSupport.startProgram();
        OrderTestSupport.signInOnMyTab(main.get(), "13800000014");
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
        assertEquals("张师傅", OrderTestSupport.firstWorker(list).getName());
        // the mover's row shows his van's number, masked
        await(() -> find(list.getWindow().getDecorView(), "LGWEF**") != null);

        Intent booking = OrderTestSupport.bookNow(list);
        assertEquals(16, booking.getIntExtra("type", 0));

        ImmediateAppointmentActivity form = Robolectric.buildActivity(ImmediateAppointmentActivity.class, booking).setup().get();
        assertNotNull(shown(form.getWindow().getDecorView(), "搬出地址"));
        assertNotNull(shown(form.getWindow().getDecorView(), "搬入地址"));
        form.findViewById(R.id.sure_button).performClick();
        assertTrue(toastSays("请选择搬家时间"));
        form.findViewById(R.id.text_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        String time = ((TextView) form.findViewById(R.id.text_date)).getText().toString().replaceAll("\\(.*\\)", "");
        form.findViewById(R.id.sure_button).performClick();
        assertTrue(toastSays("请选择搬出地址"));
        typeAddress(form, R.id.text_start, "望京SOHO");
        typeAddress(form, R.id.text_finish, "国贸大厦");

        Intent result = OrderTestSupport.confirmInDialog(form, R.id.sure_button);
        JsonObject row = order(((OrderBean) result.getSerializableExtra("order")).getOrderId());
        assertEquals(16, row.get("type").getAsInt());
        assertEquals("厢货车搬家", row.get("ordertypevalue").getAsString());
        assertEquals("300", row.get("totalPrice").getAsString());
        assertEquals(time, row.get("executeTime").getAsString());
        assertEquals("望京SOHO", row.get("clientlocal").getAsString());
        assertEquals("国贸大厦", row.get("targetaddress").getAsString());
        close(main);
    }

    /** Types the address on the search page that the form's row opens, and takes it back to the form. */
    private static void typeAddress(ImmediateAppointmentActivity form, int row, String address) {
        form.findViewById(row).performClick();
        ShadowActivity.IntentForResult search = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).getNextStartedActivity(); // the same start, off the list of started screens
        assertEquals(AddressSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        AddressSearchActivity page = Robolectric.buildActivity(AddressSearchActivity.class, search.intent).setup().get();
        ((TextView) page.findViewById(R.id.et_search_address)).setText(address);
        page.findViewById(R.id.btnOk).performClick();
        shadowOf(form).receiveResult(search.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(address, ((TextView) form.findViewById(row)).getText().toString());
    }
}
