package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.SDcleanBean;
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
 * The cleaning page: its three services and prices from the backend; the deep cleaning opens its
 * page, whose booking link opens the booking with what the page chose.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest extends AppTestSupport {

    @Test
    public void theDeepCleaningIsBookedFromItsPage() throws Exception {
        SafeModeLoop.takeOut();
        UserUtils.getInstance().setCurrentCityID("1");
        final CleanActivity page = Robolectric.buildActivity(CleanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanActivity.class).putExtra("logic_id", 1)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.layout_marble).isEnabled();
            }
        });
        assertEquals("45元/小时", ((TextView) page.findViewById(R.id.price_clean)).getText().toString());
        assertEquals("8元/平米", ((TextView) page.findViewById(R.id.price_sdclean)).getText().toString());
        assertEquals("10元/平米", ((TextView) page.findViewById(R.id.price_khclean)).getText().toString());

        page.findViewById(R.id.layout_marble).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeKeepDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(19, detail.getIntExtra("app_type", 0));

        HomeKeepDetailActivity deep = Robolectric.buildActivity(HomeKeepDetailActivity.class, detail).setup().get();
        WebView web = (WebView) deep.findViewById(R.id.web_content);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(System.getProperty(Backend.PROPERTY) + "/service.example/api/guest/v21/shendubaojie?"));

        // the page's link for 90 square metres, tapped
        String html = get(loaded.substring(System.getProperty(Backend.PROPERTY).length()), null);
        Matcher link = Pattern.compile("href=\"(ralsario://[^\"]*area=90[^\"]*)\"").matcher(html);
        assertTrue(html, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        Intent booking = shadowOf(deep).getNextStartedActivity();
        assertEquals(ImmediateAppointmentActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(19, booking.getIntExtra("type", 0));
        SDcleanBean chosen = (SDcleanBean) booking.getSerializableExtra("SDcleanBean");
        assertEquals("720", chosen.getServicePrice());
    }
}
