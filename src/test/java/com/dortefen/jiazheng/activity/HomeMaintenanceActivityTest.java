/*
 * Opens the home maintenance page in city "1" and waits for the price_dust text to read 80元/次,
 * then checks the three other prices. Tapping layout_marble must start HomeKeepDetailActivity with
 * type "dalishi" and app_type 10.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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
 * The home maintenance page: the four services' prices from the backend; each opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMaintenanceActivityTest extends AppTestSupport {

    @Test
    public void showsThePricesAndOpensTheMarbleCare() throws Exception {
        SafeModeLoop.takeOut();
        UserUtils.getInstance().setCurrentCityID("1");
        final HomeMaintenanceActivity page = Robolectric.buildActivity(HomeMaintenanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMaintenanceActivity.class)).setup().get();
        final TextView dust = (TextView) page.findViewById(R.id.price_dust);
        // The prices come from the backend after setup() returns, so the test waits on one before
        // reading the rest.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "80元/次".equals(dust.getText().toString());
            }
        });
        assertEquals("12元/平米", ((TextView) page.findViewById(R.id.price_waxing)).getText().toString());
        assertEquals("20元/平米", ((TextView) page.findViewById(R.id.price_marble)).getText().toString());
        assertEquals("100元/座", ((TextView) page.findViewById(R.id.price_sofa)).getText().toString());

        page.findViewById(R.id.layout_marble).performClick();
        // getNextStartedActivity hands back the intent recorded by the tap, or null if nothing was
        // started.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeKeepDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("dalishi", detail.getStringExtra("type"));
        // A default of 0 means a missing app_type fails the check.
        assertEquals(10, detail.getIntExtra("app_type", 0));
    }
}
