package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The daily cleaning's time page first asks the backend whether a cleaner serves the address: where
 * none does, it says so and closes; where no gold cleaner does, asked for one, it says so and hands
 * the common grade back to the form.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTimeActivityTest extends AppTestSupport {

    /** Opens the time page as the daily cleaning form's time row does, for the address at this point. */
    private static AppointmentTimeActivity open(String gps, int grade) {
        AddressBean address = new AddressBean();
        address.setAddress("测试小区");
        address.setGateNo("1号楼");
        address.setGps(gps);
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressBean", address);
        bundle.putInt("type", 1);
        bundle.putInt("flag", 1);
        bundle.putFloat("hour", 2f);
        bundle.putString("cityid", "");
        bundle.putInt("jinpai", grade);
        return Robolectric.buildActivity(AppointmentTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppointmentTimeActivity.class).putExtras(bundle))
                .setup().get();
    }

    /** Waits for the backend's message and taps its button. */
    private static void acknowledge() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && text(dialog.getWindow().getDecorView(), "我知道了") != null;
            }
        });
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了").performClick();
    }

    @Test
    public void anAddressWithoutACleanerIsRefusedAndAGoldOneFallsBackToTheCommonGrade() throws Exception {
        Backend.reset();
        signIn("13800000036");

        // far north of the city: no cleaner serves it
        AppointmentTimeActivity nowhere = open("116.9500,40.5500", 1);
        acknowledge();
        assertTrue(nowhere.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(nowhere).getResultCode());

        // south of 国贸, where only 李阿姨 (a common cleaner) serves: a gold one was asked for
        AppointmentTimeActivity noGold = open("116.4600,39.7000", 2);
        acknowledge();
        assertTrue(noGold.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(noGold).getResultCode());
        assertEquals(1, shadowOf(noGold).getResultIntent().getIntExtra("jinpai", 0));
        assertFalse(shadowOf(noGold).getResultIntent().hasExtra("time"));
    }
}
