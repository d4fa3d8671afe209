/*
 * Builds HomeKeepDetailActivity for type "kaihuangbaojie" with app_type 18 and keeps its
 * controller so it can be paused and resumed later. After checking the first URL, it reports a
 * load error through the WebViewClient and retries from the error panel. It then feeds the same
 * booking link three times: once while open, once more while the page stays, and once after pause
 * and resume. Only the first and third may start ImmediateAppointmentActivity.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
import org.robolectric.android.controller.ActivityController;

/**
 * A service's page (the opening cleaning's, as the cleaning page opens it): a page that fails to
 * load shows the error, whose retry loads it again from the backend; its booking link books once
 * while the page stays, and again once the page is back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeKeepDetailActivityTest extends AppTestSupport {

    @Test
    public void aFailedPageIsLoadedAgainAndItsLinkBooksOnceAPass() throws Exception {
        SafeModeLoop.takeOut();
        UserUtils.getInstance().setCurrentCityID("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeKeepDetailActivity.class)
                .putExtra("type", "kaihuangbaojie").putExtra("title", "开荒保洁").putExtra("app_type", 18);
        // The controller is kept rather than only the activity, because the last step needs
        // pause() and resume().
        ActivityController<HomeKeepDetailActivity> controller = Robolectric.buildActivity(HomeKeepDetailActivity.class, intent).setup();
        HomeKeepDetailActivity page = controller.get();
        WebView web = (WebView) page.findViewById(R.id.web_content);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String first = shadowOf(web).getLastLoadedUrl();
        // The path ends at "?", so the startsWith checks accept any query string.
        String pageUrl = System.getProperty(Backend.PROPERTY) + "/service.example/api/guest/v21/kaihuangbaojie?";
        assertTrue(first, first.startsWith(pageUrl));

        // Reporting an error for the URL just loaded must bring up the request error panel.
        client.onReceivedError(web, -2, "unreachable", first);
        assertTrue(page.findViewById(R.id.request_error_panel).isShown());
        page.findViewById(R.id.request_again_btn).performClick();
        String again = shadowOf(web).getLastLoadedUrl();
        assertTrue(again, again.startsWith(pageUrl));
        // a fresh page, not the cached one
        assertNotEquals(first, again);

        String link = "ralsario://appointment?type=18";
        client.shouldOverrideUrlLoading(web, link);
        Intent booking = shadowOf(page).getNextStartedActivity();
        assertEquals(ImmediateAppointmentActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(18, booking.getIntExtra("type", 0));
        // Repeating the link while the page stays resumed must start nothing, so a second booking
        // cannot follow the first.
        client.shouldOverrideUrlLoading(web, link);
        assertNull(shadowOf(page).getNextStartedActivity());
        // Pausing and resuming is what allows the link to book again; without it the third tap
        // would be refused like the second.
        controller.pause().resume();
        client.shouldOverrideUrlLoading(web, link);
        assertEquals(ImmediateAppointmentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
