/*
 * Each test signs in a fixed user for city 1 and, where hours matter, moves the JVM's default time
 * zone so that the local hour is a chosen one. phoneTab starts the movers list, taps its quick
 * button, builds the booking screen from the intent that tap started and checks its second radio
 * tab to show the fragment tagged 电话预约. The tests then press the call button and follow the dialog
 * it shows, or recreate the booking screen and read the tip again.
 */
package com.dortefen.jiazheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.ImmediateAppointmentActivity;
import com.dortefen.jiazheng.activity.MoveHouseListActivity;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.modules.login.LoginRepository;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The quick booking's phone tab (from a movers list): the tip names the kind of worker, and the
 * call button calls the service line in its hours (8:00-20:00 on the phone's clock), else says it
 * is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneFragmentTest extends AppTestSupport {

    /**
     * The default zone from before the test. localHour changes it for the whole JVM, so
     * restoreZone puts it back after each test.
     */
    private TimeZone zone;

    @Before
    public void signIn() throws Exception {
        zone = TimeZone.getDefault();
        SafeModeLoop.takeOut();
        LoginRepository.getInstance().saveLoginInfo(new JSONObject(Backend.session("13900000081")), "13900000081");
        UserUtils.getInstance().setCurrentCityID("1");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Puts the phone's clock in a zone where it is now this hour. */
    private static void localHour(int hour) {
        // The shift is the target hour minus the current UTC hour, kept in 0..23 by floorMod. For
        // example, at 15:00 UTC a target of 10 gives -5, which floorMod turns into 19; the next
        // line maps 19 back to -5, a UTC-5 zone where it is 10:00.
        int shift = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        // Mapping shifts above 12 to negative ones keeps the offset between -11 and +12 hours.
        TimeZone.setDefault(new SimpleTimeZone((shift > 12 ? shift - 24 : shift) * 3600000, "test"));
    }

    /** The phone tab of the quick booking that the van movers' list starts. */
    private static ImmediateAppointmentActivity phoneTab() {
        Bundle bundle = new Bundle();
        bundle.putInt("cartype", 2);
        bundle.putString("price", "300元/次");
        bundle.putInt("type", 16);
        MoveHouseListActivity list = Robolectric.buildActivity(MoveHouseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoveHouseListActivity.class).putExtras(bundle)).setup().get();
        list.findViewById(R.id.quick_button).performClick();
        // The quick button's intent is only recorded, so the booking screen is built from it by
        // hand.
        Intent booking = shadowOf(list).getNextStartedActivity();
        ImmediateAppointmentActivity page = Robolectric.buildActivity(ImmediateAppointmentActivity.class, booking).setup().get();
        ((RadioButton) page.findViewById(R.id.ordertab2)).setChecked(true);
        // Idling runs the tab switch's fragment transaction so that the phone fragment can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void inItsHoursThePhoneTabCallsTheServiceLine() {
        localHour(10);
        // An ACTION_CALL intent needs the CALL_PHONE permission, so it is granted before the tab
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ImmediateAppointmentActivity page = phoneTab();
        PhoneFragment phone = (PhoneFragment) page.getSupportFragmentManager().findFragmentByTag("电话预约");
        assertTrue(phone.isVisible());
        String tip = ((TextView) phone.getView().findViewById(R.id.text1)).getText().toString();
        assertTrue(tip, tip.contains("搬家师傅"));

        phone.getView().findViewById(R.id.call_400).performClick();
        // The call button first asks in a dialog; only that dialog's 呼叫 button starts the call.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(find(ask.getWindow().getDecorView(), "您正在联系示例平台客服"));
        find(ask.getWindow().getDecorView(), "呼叫").performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + page.getString(R.string.phone), call.getDataString());
    }

    @Test
    public void aRecreatedPhoneTabStillNamesTheMovers() {
        // A second booking screen is built from the first one's intent, so it carries the same
        // movers extras.
        ActivityController<ImmediateAppointmentActivity> booking = Robolectric.buildActivity(ImmediateAppointmentActivity.class, phoneTab().getIntent()).setup();
        ((RadioButton) booking.get().findViewById(R.id.ordertab2)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating destroys and remakes the screen, so the phone fragment found afterwards is
        // the one restored from saved state.
        booking.recreate();
        PhoneFragment phone = (PhoneFragment) booking.get().getSupportFragmentManager().findFragmentByTag("电话预约");
        String tip = ((TextView) phone.getView().findViewById(R.id.text1)).getText().toString();
        assertTrue(tip, tip.contains("搬家师傅"));
    }

    @Test
    public void afterHoursThePhoneTabSaysTheServiceIsClosed() {
        // 22:00 is past the 8:00-20:00 hours, so the call button shows the closed notice instead.
        localHour(22);
        ImmediateAppointmentActivity page = phoneTab();
        PhoneFragment phone = (PhoneFragment) page.getSupportFragmentManager().findFragmentByTag("电话预约");
        phone.getView().findViewById(R.id.call_400).performClick();
        Dialog closed = ShadowDialog.getLatestDialog();
        assertNotNull(find(closed.getWindow().getDecorView(), " 客服下班啦"));
        find(closed.getWindow().getDecorView(), "知道了").performClick();
        // Dismissing the closed notice starts no activity, so no call is placed.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
