/*
 * Builds AppointmentResultFailActivity from hand-made intents that carry the extras a booking form
 * would send. Then it checks the shown texts and what each tap hands on. The weekly case reads the
 * result of the change_ayi tap. The single case reads the intent started from text_message_fail,
 * then the result left by back. Each test builds its own page, so no state passes between them.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CycleTimeBean;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

/**
 * The page of a booking whose worker was taken, as the booking forms open it: a weekly booking
 * names the taken weekly times and hands them back to choose others; a single cleaning leads to
 * the worker's own free times.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentResultFailActivityTest extends AppTestSupport {

    /**
     * Runs before each test, so every page below is built only after SafeModeLoop.takeOut has been
     * called.
     */
    @Before
    public void dropSafeModeLoop() {
        SafeModeLoop.takeOut();
    }

    @Test
    public void theTakenWeeklyTimesAreNamedAndHandedBack() {
        // Two weekly slots go in, but the tip names only the Tuesday one, the slot that the
        // conflict value "2" stands for in this intent.
        CycleTimeBean times = new CycleTimeBean();
        times.addTimeDuan("每周二 09:00-11:00");
        times.addTimeDuan("每周四 08:00-10:00");
        // what PeriodicOrderFragment.setBgPage sends when the backend refuses Tuesday (code 70)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentResultFailActivity.class)
                .putExtra("sid", 9001L).putExtra("type", 1).putExtra("isperiodic", true)
                .putExtra("timebean", times).putExtra("conflict", new String[]{"2"});
        AppointmentResultFailActivity page = Robolectric.buildActivity(AppointmentResultFailActivity.class, intent)
                .setup().get();
        // The tip is built from the fixed wording around the taken slot's own text, "每周二
        // 09:00-11:00", copied as it was added.
        assertEquals("保洁师每周二 09:00-11:00被人抢先预约了，请您选择其他空闲时间重新预约",
                ((TextView) page.findViewById(R.id.appointment_fail_tip1)).getText().toString());
        assertEquals("查看空闲时间预约", ((TextView) page.findViewById(R.id.change_ayi)).getText().toString());
        // With isperiodic set, the free-times row is hidden, so change_ayi is the only way on.
        assertEquals(View.GONE, page.findViewById(R.id.text_message_fail).getVisibility());

        // The tap finishes the page instead of starting one: RESULT_OK, code 7772, the conflict
        // array and both slots (count 2), so the form can choose again.
        page.findViewById(R.id.change_ayi).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent back = shadowOf(page).getResultIntent();
        assertEquals(7772, back.getIntExtra("code", 0));
        assertArrayEquals(new String[]{"2"}, back.getStringArrayExtra("conflict"));
        assertEquals(2, ((CycleTimeBean) back.getSerializableExtra("timebean")).getTimeDuanCount());
    }

    @Test
    public void aTakenCleanerLeadsToHerOwnFreeTimes() {
        AddressBean address = new AddressBean();
        address.setAddress("望京花园3号楼");
        // The gps string is passed whole inside the AddressBean; only the address text is checked
        // on the far side.
        address.setGps("116.4716,39.9962");
        // what WorkHorseAppointmentFragment.setBgPage sends when the chosen cleaner was taken (code 37)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentResultFailActivity.class)
                .putExtra("sid", 9001L).putExtra("hour", 2f).putExtra("type", 1).putExtra("jinpai", 1)
                .putExtra("addressBean", (Serializable) address);
        AppointmentResultFailActivity page = Robolectric.buildActivity(AppointmentResultFailActivity.class, intent)
                .setup().get();
        // Without isperiodic the same button reads 自动更换保洁师, which shows that the weekly flag alone
        // switched the texts above.
        assertEquals("自动更换保洁师", ((TextView) page.findViewById(R.id.change_ayi)).getText().toString());

        // This row starts AppointmentTimeActivity with code 7777 and passes on the sid, the hour
        // (2f) and the address that came in.
        page.findViewById(R.id.text_message_fail).performClick();
        Intent times = shadowOf(page).getNextStartedActivity();
        assertEquals(AppointmentTimeActivity.class.getName(), times.getComponent().getClassName());
        assertEquals(9001L, times.getLongExtra("sid", 0));
        assertEquals(7777, times.getIntExtra("code", 0));
        assertEquals(2f, times.getFloatExtra("hour", 0), 0f);
        assertEquals("望京花园3号楼", ((AddressBean) times.getSerializableExtra("addressBean")).getAddress());

        // back without a choice asks the form to find another cleaner
        page.onBackPressed();
        // Back with no time chosen still ends with RESULT_OK, the answer the form takes as asking
        // for another cleaner.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
