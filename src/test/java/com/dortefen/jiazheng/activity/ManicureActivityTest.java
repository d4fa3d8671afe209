/*
 * Sets the current city to 1 and opens the manicure page. It waits until the price tip shows the
 * backend's starting price, 128元起, then taps the booking button. The next started intent must
 * target the manicure order form and carry type 26, the hand manicure.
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
 * The manicure page: the manicure's price from the backend; booking a manicurist opens the hand
 * manicure's order form.
 */
@RunWith(RobolectricTestRunner.class)
public class ManicureActivityTest extends AppTestSupport {

    @Test
    public void showsThePriceAndOpensTheHandManicureForm() throws Exception {
        SafeModeLoop.takeOut();
        // The city is set before the page is built, so the page starts with city 1 already
        // current.
        UserUtils.getInstance().setCurrentCityID("1");
        final ManicureActivity page = Robolectric.buildActivity(ManicureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManicureActivity.class)).setup().get();
        final TextView tip = (TextView) page.findViewById(R.id.manicure_price_tip);
        // The price comes from the backend, so the tip text is polled through the inherited await
        // helper; asserting right after setup would race the answer.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.getText().toString().contains("128元起");
            }
        });

        page.findViewById(R.id.manicure_appoint).performClick();
        // getNextStartedActivity hands over the earliest started intent not yet taken, which here
        // is the one the booking click produced.
        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(ManicureOrderActivity.class.getName(), form.getComponent().getClassName());
        // The default of 0 makes a missing type extra fail the check instead of matching by
        // chance.
        assertEquals(26, form.getIntExtra("type", 0));
    }
}
