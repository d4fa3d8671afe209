/*
 * Checks the appliance cleaning page: in city "1" it loads three prices from the backend, and its
 * air conditioner row opens HomeKeepDetailActivity with type "air". That activity is built from
 * the recorded intent, and its WebView's client is then called directly. A showToast link only
 * shows the message, while the booking link scraped from the introduction page's own HTML starts
 * ImmediateAppointmentActivity.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The household appliances' cleaning page: the three services' prices from the backend; the air
 * conditioner cleaning opens its introduction page, whose booking link opens the booking of it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAppliancesClearActivityTest extends AppTestSupport {

    @Test
    public void theAirConditionerCleaningIsBookedFromItsPage() throws Exception {
        SafeModeLoop.takeOut();
        // The city is set before setup() builds the page, since the page's creation runs inside
        // setup().
        UserUtils.getInstance().setCurrentCityID("1");
        final HomeAppliancesClearActivity page = Robolectric.buildActivity(HomeAppliancesClearActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeAppliancesClearActivity.class)).setup().get();
        final TextView water = (TextView) page.findViewById(R.id.price_water);
        // Only the water price is polled; the other two prices are checked once this wait has
        // passed.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "60元/台".equals(water.getText().toString());
            }
        });
        assertEquals("99元/台", ((TextView) page.findViewById(R.id.price_air_cleaning)).getText().toString());
        assertEquals("150元/台", ((TextView) page.findViewById(R.id.price_hoods)).getText().toString());

        page.findViewById(R.id.layout_air_cleaning).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeKeepDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("air", detail.getStringExtra("type"));

        HomeKeepDetailActivity air = Robolectric.buildActivity(HomeKeepDetailActivity.class, detail).setup().get();
        WebView web = (WebView) air.findViewById(R.id.web_content);
        // The expected prefix joins the base taken from the Backend.PROPERTY system property with
        // the introduction path; the trailing "&" leaves room for further query parameters.
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(System.getProperty(Backend.PROPERTY) + "/service.example/api/guest/introduce?p=air&"));

        // the page's message is shown, not booked
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ralsario://showToast?message=" + "已售罄");
        assertTrue(toastSays("已售罄"));
        assertNull(shadowOf(air).getNextStartedActivity());

        // the page's booking link, tapped
        String html = get(loaded.substring(System.getProperty(Backend.PROPERTY).length()), null);
        // Captures the first href with the app's link scheme; [^"]* stops at the closing quote.
        Matcher link = Pattern.compile("href=\"(ralsario://[^\"]*)\"").matcher(html);
        // The HTML is the failure message, so a missing link or price shows what the page held.
        assertTrue(html, html.contains("99元/台") && link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        Intent booking = shadowOf(air).getNextStartedActivity();
        assertEquals(ImmediateAppointmentActivity.class.getName(), booking.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing type fails here instead of passing.
        assertEquals(13, booking.getIntExtra("type", 0));
        assertEquals("ktqx", booking.getStringExtra("youmeng"));
    }
}
