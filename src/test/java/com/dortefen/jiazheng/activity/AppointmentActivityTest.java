package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The service category chooser. No line of the app starts it (CarAirPurgeOrderActivity and
 * OnlineImFragment only build its intent in a switch's default branch), so it is started by its
 * plain intent: a tapped category is handed back as the result code.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest extends AppTestSupport {

    @Test
    public void theTappedCategoryIsHandedBack() {
        SafeModeLoop.takeOut();
        AppointmentActivity chooser = Robolectric.buildActivity(AppointmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class)).setup().get();
        chooser.findViewById(R.id.guangdao).performClick();
        assertEquals(4, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
    }
}
