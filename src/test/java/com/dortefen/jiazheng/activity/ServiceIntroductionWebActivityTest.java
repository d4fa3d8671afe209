/*
 * Checks the introduction web screen, which is opened with a WebBundleBean holding a title and a
 * backend URL. The screen must load that URL under the base given by Backend.PROPERTY, with extra
 * query parameters appended, and show the title. The test then calls the WebViewClient callbacks
 * by hand. This moves the loading view from loading to error, and then, after the retry button
 * reloads the page, back to normal.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A service's introduction page (the older web screens): its title over the page loaded from the
 * backend, loading until the page finishes, and the error state whose retry loads it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceIntroductionWebActivityTest extends AppTestSupport {

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        Backend.reset();
    }

    @Test
    public void showsTheIntroductionAndRetriesAFailedLoad() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceIntroductionWebActivity.class)
                .putExtra(WebBundleBean.WEB_SERIALIZABLE_KEY,
                        new WebBundleBean("深度保洁", "http://service.example/api/guest/introduce?p=3"));
        ServiceIntroductionWebActivity page = Robolectric.buildActivity(ServiceIntroductionWebActivity.class, intent)
                .setup().get();
        // Runs the pending main-looper work so the page's first load has been issued before the
        // loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) page.findViewById(R.id.base_web_view);
        // with the app's parameters
        String address = shadowOf(web).getLastLoadedUrl();
        assertTrue(address, address.startsWith(System.getProperty(Backend.PROPERTY) + "/service.example/api/guest/introduce?p=3&"));
        assertTrue(address, address.contains("from=android"));
        assertEquals("深度保洁", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        // The shadow returns the client the activity installed, so calling its callbacks directly
        // plays the WebView's page events in a chosen order.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, address, null);
        assertEquals(RequestLoadingWeb.STATUS_LOADING, page.mRequestLoading.getStatus());
        // An error reported before onPageFinished must leave the view in STATUS_ERROR even though
        // the page then finishes; -2 is WebViewClient.ERROR_HOST_LOOKUP.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", address);
        client.onPageFinished(web, address);
        assertEquals(RequestLoadingWeb.STATUS_ERROR, page.mRequestLoading.getStatus());

        // Retry must reload the same WebView, which the shadow counts as one reload invocation,
        // rather than load a new URL.
        page.findViewById(R.id.request_again_btn).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // A clean start and finish after the retry must clear the earlier error, so the error
        // state belongs to one load only.
        client.onPageStarted(web, address, null);
        client.onPageFinished(web, address);
        assertEquals(RequestLoadingWeb.STATUS_NORMAL, page.mRequestLoading.getStatus());
    }
}
