package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.fragment.WorkHorseAppointmentFragment;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.wheel.widget.WuBaNumberPicker;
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
 * The daily cleaning form of a chosen cleaner, as her page opens it: the time chosen on her
 * service time page comes back to the form, which books her for it at once; and a time chosen on
 * the form's own time page comes back to the form. Without an address it takes no time, and
 * without a time no cleaner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkhoseCreatorderActivityTest extends AppTestSupport {

    @Test
    public void theChosenCleanerIsBookedForHerChosenTime() throws Exception {
        // no order that other tests kept books her
        Backend.reset();
        ActivityController<WorkhoseCreatorderActivity> controller = openAsHerPageDoes("13800000043");
        final WorkhoseCreatorderActivity form = controller.get();

        // her page's "choose a time": her service time page, three hours
        final ChooseServiceTimeActivity times = Robolectric.buildActivity(ChooseServiceTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseServiceTimeActivity.class)
                        .putExtra("sid", 9001L).putExtra("hour", 3).putExtra("code", 7777)).setup().get();
        final WuBaNumberPicker days = (WuBaNumberPicker) times.findViewById(R.id.scheduling_wvMonth);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return days.getAdapter() != null;
            }
        });
        times.findViewById(R.id.scheduling_sure_button).performClick();
        Intent chosen = shadowOf(times).getNextStartedActivity();
        assertEquals(WorkhoseCreatorderActivity.class.getName(), chosen.getComponent().getClassName());
        String time = chosen.getStringExtra("time");

        // back to the form on top (single top)
        controller.newIntent(chosen);
        Intent result = awaitStarted(form);
        assertEquals(AppointmentResultActivity.class.getName(), result.getComponent().getClassName());
        OrderBean order = (OrderBean) result.getSerializableExtra("order");
        JsonObject row = order(order.getOrderId());
        assertEquals("王阿姨", row.get("workername").getAsString());
        assertEquals(time.substring(0, 16) + ":00", row.get("executeTime").getAsString());
        assertEquals("望京花园5号楼", row.get("clientlocal").getAsString());
        // three hours at 45
        assertEquals("135", row.get("totalPrice").getAsString());
    }

    @Test
    public void theTimeChosenOnTheFormsTimePageComesBackToTheForm() throws Exception {
        Backend.reset();
        final WorkhoseCreatorderActivity form = openAsHerPageDoes("13800000044").get();

        // the chosen time comes back to the form, shown with its weekday
        OrderTestSupport.chooseFirstFreeTime(form);
    }

    @Test
    public void withoutAnAddressTheFormTakesNoTimeNorWithoutATimeACleaner() throws Exception {
        // a new user: no address kept
        signIn("13800000048");
        UserUtils.getInstance().setCurrentCityID("1");
        WorkhoseCreatorderActivity form = Robolectric.buildActivity(WorkhoseCreatorderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkhoseCreatorderActivity.class)
                        .putExtra("sid", 9001L).putExtra("code", 888976).putExtra("name", "王阿姨")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        form.findViewById(R.id.text_date).performClick();
        assertTrue(toastSays("请先填写服务地点"));
        // the cleaner waits for a time
        form.findViewById(R.id.text_user).performClick();
        assertTrue(toastSays("请先选择服务时间"));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.findViewById(R.id.sure_button).isEnabled());
    }

    @Test
    public void outsideWorkingHoursThePhoneBookingShowsTheOffHoursDialog() throws Exception {
        // what the no-cleaner dialog's 电话预约 shows outside 8:00-20:00
        WorkhoseCreatorderActivity form = openAsHerPageDoes("13800000050").get();
        WorkHorseAppointmentFragment.showNoWorkDialog(form);
        assertNotNull(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "客服下班啦"));
    }

    /** Signs the user in with an address kept and opens the form as the cleaner's page does. */
    private static ActivityController<WorkhoseCreatorderActivity> openAsHerPageDoes(final String phone) throws Exception {
        String token = signIn(phone);
        UserUtils.getInstance().setCurrentCityID("1");
        get("/service.example/api/guest/saveUserAddress?phone=" + phone
                + "&address=望京花园&gateNo=5号楼&gps=116.4715,39.9963", token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkhoseCreatorderActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("sid", 9001L).putExtra("code", 888976).putExtra("name", "王阿姨")
                .putExtra("pic", "https://images.cdn-host.example/app/worker/9001.png");
        ActivityController<WorkhoseCreatorderActivity> controller =
                Robolectric.buildActivity(WorkhoseCreatorderActivity.class, intent).setup();
        final WorkhoseCreatorderActivity form = controller.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(form.getWindow().getDecorView(), phone) != null;
            }
        });
        return controller;
    }

}
