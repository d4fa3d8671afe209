/*
 * Checks the price page's web view and its back handling. A JumpBean with url and title params
 * starts PriceWebActivity, and the loaded URL must sit under the backend address held in a system
 * property. Back first goes to the page as a javascript: call and leaves the screen open. The
 * screen finishes only when the console reports that backButtonClicked is undefined.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The price list page: loaded from the backend; back asks the page first, and a page that doesn't
 * answer back closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceWebActivityTest extends AppTestSupport {

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        // The shared backend is reset before each test, so earlier tests' data can't leak in.
        Backend.reset();
    }

    @Test
    public void loadsThePriceListAndBackThatThePageLeavesClosesIt() {
        JumpBean jump = new JumpBean();
        jump.setHost("showWebg");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", "http://m.service.example/price/1");
        params.put("title", "价格表");
        jump.setParams(params);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriceWebActivity.class).putExtra("jump", jump);
        // Only create() and start() are driven here, not the full setup().
        PriceWebActivity page = Robolectric.buildActivity(PriceWebActivity.class, intent).create().start().get();
        // Idling the main looper runs the posted work, so the web view has its load call by the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) page.findViewById(R.id.webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(System.getProperty(Backend.PROPERTY) + "/m.service.example/price/1"));

        page.onBackPressed();
        // Back is handed to the page as a javascript: URL, so the screen must still be open.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertFalse(page.isFinishing());
        // the page has no back handler of its own
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
                "Uncaught ReferenceError: backButtonClicked is not defined", "", 1, ConsoleMessage.MessageLevel.ERROR));
        // Only the page's error report of the missing handler closes the screen.
        assertTrue(page.isFinishing());
    }
}
