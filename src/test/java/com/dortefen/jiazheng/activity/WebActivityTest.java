package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A page of the older web screen that signs the user in hands the app that user: the backend
 * confirms the phone and answers the member flag and balance; a phone of another user is refused
 * and leaves the app signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends AppTestSupport {

    private Application app;

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
        UserUtils.getInstance().SetUerid("");
        UserUtils.getInstance().SetUerPhone("");
    }

    private WebActivity open() {
        Intent intent = new Intent(app, WebActivity.class)
                .putExtra("webkey", new WebBundleBean("美甲", "http://jz.service.example/api/v313/meijia"));
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** Waits until the page's sign-in has come back from the backend and left the app's user this uid. */
    private static void waitForUser(String uid) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!uid.equals(UserUtils.getInstance().getUserid())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void aPageThatSignsTheUserInHandsTheAppThatUser() throws Exception {
        String uid = new JSONObject(Backend.session("13900000081")).getString("uid");
        WebActivity page = open();
        WebView web = (WebView) page.findViewById(R.id.web_openurl);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "ralsario://login?phone=13900000081&uid=" + uid);
        waitForUser(uid);
        assertEquals("13900000081", UserUtils.getInstance().getUserPhone());
        assertFalse(UserUtils.getInstance().getIsMember());

        // another user's phone: the app's user is dropped
        String other = new JSONObject(Backend.session("13900000082")).getString("uid");
        WebActivity again = open();
        WebView web2 = (WebView) again.findViewById(R.id.web_openurl);
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "ralsario://login?phone=13900000081&uid=" + other);
        waitForUser("");
    }
}
