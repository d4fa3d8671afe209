/*
 * Tests the life calendar screen against the test backend, with the city chosen by setting the
 * user's address city id before the page asks for it. Each test builds the page, then polls until
 * the page's asynchronous answer shows, before it asserts. The first test also builds a second
 * page and checks it straight after setup, to show that the first answer is kept. The second test
 * starts with a city that fails, then switches the city and presses retry.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The life calendar: the weather of the address city from the backend (kept, and shown at once the
 * next time), its driving limits, and the error state with a retry when the city has none.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeCalendarActivityTest extends AppTestSupport {

    /**
     * Runs before each test, so each test starts from a reset backend whatever test ran earlier.
     */
    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        Backend.reset();
    }

    /**
     * Casts without a check, so it suits only ids that are TextViews.
     */
    private static String text(LifeCalendarActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCitysWeatherAndKeepsItForNextTime() throws Exception {
        // Set before the page is built, so the page's first request already carries this city.
        UserUtils.getInstance().setAddressCityId("1");
        final LifeCalendarActivity page = Robolectric.buildActivity(LifeCalendarActivity.class).setup().get();
        // The answer arrives asynchronously, so asserting at once would read the layout's default
        // texts.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "12°".equals(text(page, R.id.today_temperature));
            }
        });
        assertEquals("北京", text(page, R.id.life_calendar_title));
        assertEquals("晴", text(page, R.id.today_weather_txt));
        assertEquals("多云", text(page, R.id.tomorrow_weather_txt));
        assertEquals("3°~10°", text(page, R.id.acquired_temperature_txt));
        assertEquals("2", text(page, R.id.limit_num1));
        assertEquals("7", text(page, R.id.limit_num2));
        assertEquals("3", text(page, R.id.tomorrow_limit_num1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tomorrow_limit_txt).getVisibility());
        // the city has no calendar banners
        assertEquals(View.GONE, page.findViewById(R.id.banner1).getVisibility());

        // No wait here on purpose: the text must already be shown after setup, which holds only if
        // the first page kept the earlier answer.
        LifeCalendarActivity again = Robolectric.buildActivity(LifeCalendarActivity.class).setup().get();
        assertEquals("12°", text(again, R.id.today_temperature));
    }

    @Test
    public void aCityWithoutWeatherShowsTheErrorAndARetryAsksAgain() throws Exception {
        UserUtils.getInstance().setAddressCityId("99");
        final LifeCalendarActivity page = Robolectric.buildActivity(LifeCalendarActivity.class).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the loading view's status, not on a text, because a failed request sets
                // no weather text.
                return page.requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR;
            }
        });

        // a city without driving limits shows today's text alone
        UserUtils.getInstance().setAddressCityId("2");
        // The city changed before the click, so the success that follows shows that retry sends a
        // new request for the current city.
        page.findViewById(R.id.request_again_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "15°".equals(text(page, R.id.today_temperature));
            }
        });
        assertEquals("不限行", text(page, R.id.limit_txt));
        assertEquals(View.GONE, page.findViewById(R.id.limit_num1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tomorrow_limit_txt).getVisibility());
    }
}
