package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CycleTimeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.concurrent.Callable;

/**
 * The weekly cleaning's times, as a worker's row in the periodic worker list opens them: the
 * worker's weekly free times and the possible start dates come from the backend; without a time
 * or a start date "sure" is refused; the chosen ones go on to the periodic order form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangqiServiceTimeActivityTest extends AppTestSupport {

    @Test
    public void aWeeklyTimeAndAStartDateAreChosenForTheWorker() throws Exception {
        OrderTestSupport.signIn("13800000032");
        AddressBean address = new AddressBean();
        address.setAddress("望京花园3号楼");
        address.setCity("北京市");
        address.setGps("116.4716,39.9962");
        // what WorkerListFrameActivity.gotoPeriodicWorkerDetail sends for 王阿姨
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangqiServiceTimeActivity.class)
                .putExtra("sid", 9001L).putExtra("type", 1).putExtra("addressBean", (Serializable) address)
                .putExtra("periodicOrder", true).putExtra("periodicGetTimeBean", false);
        final ChangqiServiceTimeActivity page = Robolectric.buildActivity(ChangqiServiceTimeActivity.class, intent)
                .setup().get();
        final View sure = page.findViewById(R.id.changqi_scheduling_sure_button);
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sure.getVisibility() == View.VISIBLE;
            }
        });
        sure.performClick();
        assertTrue(OrderTestSupport.toastSays("请先添加周期服务时间段"));

        // the first weekly time offered: Monday at her first free start, for two hours
        page.findViewById(R.id.changqi_add_time_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertTrue(OrderTestSupport.text(page.getWindow().getDecorView(), "每周一 08:00-10:00") != null);
        sure.performClick();
        assertTrue(OrderTestSupport.toastSays("请选择服务开始日期"));

        page.findViewById(R.id.changqi_choose_start_button).performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();

        sure.performClick();
        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(HourlyOrderCreateActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(9001L, form.getLongExtra("sid", 0));
        assertTrue(form.getBooleanExtra("periodicOrder", false));
        CycleTimeBean times = (CycleTimeBean) form.getSerializableExtra("periodicTimeBean");
        assertEquals(1, times.getTimeDuanCount());
        assertEquals("每周一 08:00-10:00", times.getTimeDuan(0));
        // the first start date offered is a week on
        assertTrue(times.getStartTime(), times.getStartTime().matches("\\d{4}-\\d{2}-\\d{2}.*"));
        assertTrue(page.isFinishing());
    }

    /** The chosen times' row that shows this time. */
    private static View row(ChangqiServiceTimeActivity page, String time) {
        android.view.ViewGroup rows = (android.view.ViewGroup) page.findViewById(R.id.choosed_cycle_time_duan_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (OrderTestSupport.text(rows.getChildAt(i), time) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + time);
    }

    @Test
    public void aTakenWeekdayIsMarkedAndTheStartDateChosenAnew() throws Exception {
        signIn("13800000037");
        CycleTimeBean chosen = new CycleTimeBean();
        chosen.addTimeDuan("每周二 09:00-11:00");
        chosen.addTimeDuan("每周四 08:00-10:00");
        chosen.setStartTime("2026-12-29(周二)");
        // the taken-worker page names the taken times from the same bean, which it hands back
        chosen.getClashTimeDuan(new String[]{"2"});
        // what the periodic form sends back to this page after the taken-worker page (request 7771)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangqiServiceTimeActivity.class)
                .putExtra("sid", 9001L).putExtra("type", 1).putExtra("timebean", chosen)
                .putExtra("conflict", new String[]{"2"});
        final ChangqiServiceTimeActivity page = Robolectric.buildActivity(ChangqiServiceTimeActivity.class, intent)
                .setup().get();
        final View sure = page.findViewById(R.id.changqi_scheduling_sure_button);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sure.getVisibility() == View.VISIBLE;
            }
        });
        sure.performClick();
        assertTrue(toastSays("请选择服务开始日期"));
        // the taken Tuesday is marked "已被预约" (and may be chosen anew); Thursday stays as it was
        assertEquals(View.VISIBLE, row(page, "每周二 09:00-11:00").findViewById(R.id.item_cycle_time_duan_text_chongtu).getVisibility());
        assertEquals(View.GONE, row(page, "每周四 08:00-10:00").findViewById(R.id.item_cycle_time_duan_text_chongtu).getVisibility());
        assertEquals("", ((android.widget.TextView) page.findViewById(R.id.changqi_choose_start_button)).getText().toString());
    }
}
