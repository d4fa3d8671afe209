/*
 * Opens the maintenance cleaning page in city "1" and waits until the ysjqx view is enabled, the
 * sign that the backend's service list has arrived. It then taps cyyjqx and checks that
 * HomeKeepDetailActivity starts with type "youyanji" and app_type 14.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The home cleaning page of maintenance and appliances: its services open once the backend lists
 * them, each to its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMaintenanceClearActivityTest extends AppTestSupport {

    @Test
    public void theServicesOpenOnceListedAndOpenTheirPages() throws Exception {
        SafeModeLoop.takeOut();
        UserUtils.getInstance().setCurrentCityID("1");
        final HomeMaintenanceClearActivity page = Robolectric.buildActivity(HomeMaintenanceClearActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMaintenanceClearActivity.class)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tapping before this wait could find no intent started, and the getComponent()
                // call below would then throw.
                return page.findViewById(R.id.ysjqx).isEnabled();
            }
        });
        // cyyjqx is tapped although ysjqx was waited on; both are expected to be enabled together.
        page.findViewById(R.id.cyyjqx).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeKeepDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("youyanji", detail.getStringExtra("type"));
        assertEquals(14, detail.getIntExtra("app_type", 0));
    }
}
