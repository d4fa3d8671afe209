package com.dortefen.jiazheng.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AppointmentResultActivity;
import com.dortefen.jiazheng.activity.AppointmentResultFailActivity;
import com.dortefen.jiazheng.activity.HourlyOrderCreateActivity;
import com.dortefen.jiazheng.activity.WorkerListFrameActivity;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CycleTimeBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.modules.login.LoginRepository;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.views.XListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * Booking a weekly cleaning: the periodic worker list marks a worker who served the user before;
 * the weekly times page hands the worker, the times and the address to the hourly cleaning's
 * periodic tab, which checks that she serves the address and books the periodic order with the
 * backend, then shows the booking's result; weekly times that the worker already serves are refused
 * and handed to the failure screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeriodicOrderFragmentTest extends AppTestSupport {

    @Before
    public void forgetOtherBookings() {
        Backend.reset(); // other tests' periodic orders of the same worker
    }

    /**
     * Signs the phone's user in, opens the periodic tab as the weekly times page does once the
     * times are chosen (worker 9001, who serves 望京), waits for the worker's check and books.
     * Returns the screen that the booking starts.
     */
    private static Intent book(String phone, String... weekly) throws Exception {
        SafeModeLoop.takeOut();
        LoginRepository.getInstance().saveLoginInfo(new JSONObject(Backend.session(phone)), phone);

        CycleTimeBean times = new CycleTimeBean();
        for (String time : weekly) {
            times.addTimeDuan(time);
        }
        times.setStartTime("2026-12-23(周三)");
        AddressBean address = new AddressBean();
        address.setAddress("望京花园3号楼");
        address.setAddressDetail("望京花园3号楼2单元");
        address.setPhone(phone);
        address.setCity("北京市");
        address.setGps("116.4716,39.9962");
        Bundle extras = new Bundle();
        extras.putLong("sid", 9001L);
        extras.putSerializable("periodicTimeBean", times);
        extras.putBoolean("periodicOrder", true);
        extras.putSerializable("addressBean", address);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HourlyOrderCreateActivity.class).putExtras(extras);
        final HourlyOrderCreateActivity activity = Robolectric.buildActivity(HourlyOrderCreateActivity.class, intent)
                .setup().get();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the tab is added once the main looper runs the page's transaction
                TextView worker = (TextView) activity.findViewById(R.id.text_noaunt);
                return worker != null && activity.getString(R.string.periodic_text).equals(worker.getText().toString())
                        && activity.findViewById(R.id.sure_button).isEnabled();
            }
        });
        activity.findViewById(R.id.sure_button).performClick();

        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void aWeeklyCleaningIsBookedWithTheChosenWorker() throws Exception {
        Intent started = book("13800000401", "每周三 08:00-10:00", "每周五 14:00-16:00");
        assertEquals(AppointmentResultActivity.class.getName(), started.getComponent().getClassName());
        JsonObject order = null;
        for (JsonElement row : new JsonParser().parse(Backend.dump("orders")).getAsJsonArray()) {
            order = row.getAsJsonObject();
        }
        assertNotNull(order);
        assertTrue(order.get("isperiod").getAsBoolean());
        assertEquals("3~08:00~10:00,5~14:00~16:00", order.get("dateperiod").getAsString());
        assertEquals("2026-12-23", order.get("beginservicetime").getAsString());
        assertEquals(9001, order.get("sid").getAsInt());
        assertEquals(0, order.get("paystatus").getAsInt()); // booked, not paid
    }

    @Test
    public void theWorkerListMarksTheWorkerWhoServedTheUser() throws Exception {
        String token = signIn("13800000404");
        // an earlier order with 王阿姨
        get("/service.example/api/guest/createorder?type=1&hour=2&sid=9001&address=望京花园&time=2026-12-01 10:00", token);
        AddressBean address = new AddressBean();
        address.setAddress("望京花园3号楼");
        address.setAddressDetail("望京花园3号楼2单元");
        address.setCity("北京市");
        address.setGps("116.4716,39.9962");
        // what PeriodicOrderHelper sends from the periodic tab
        Bundle extras = new Bundle();
        extras.putSerializable("addressBean", address);
        extras.putBoolean("periodicOrder", true);
        extras.putInt("type", 1);
        WorkerListFrameActivity list = Robolectric.buildActivity(WorkerListFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkerListFrameActivity.class).putExtras(extras)).setup().get();
        final XListView rows = (XListView) list.findViewById(R.id.ayi_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("王阿姨", ((WorkerBean) rows.getItemAtPosition(rows.getHeaderViewsCount())).getName());
        assertEquals(View.VISIBLE, rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.invalid).getVisibility());
        assertEquals("望京花园3号楼2单元", ((TextView) list.findViewById(R.id.tv_wuba_jiazheng_addressview_address)).getText().toString());
    }

    @Test
    public void timesTheWorkerAlreadyServesWeeklyAreRefusedAndShown() throws Exception {
        book("13800000402", "每周二 08:00-10:00");
        Intent started = book("13800000403", "每周二 09:00-11:00", "每周四 08:00-10:00");
        assertEquals(AppointmentResultFailActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isperiodic", false));
        assertArrayEquals(new String[]{"2"}, started.getStringArrayExtra("conflict"));
    }
}
