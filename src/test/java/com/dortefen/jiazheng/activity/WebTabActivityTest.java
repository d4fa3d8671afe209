/*
 * Builds the two-tab order web screen from a jump whose param is a URL-encoded JSON list of tab
 * titles and addresses. It then reads each tab fragment's web view to see the address that web
 * view loaded. The second tab's fragment is looked up only after its radio button is clicked.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.RadioButton;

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

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Two pages of an order under two tabs: the link's param names their titles and addresses, each
 * page is loaded from the backend with the order's id, the second once its tab is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTabActivityTest extends AppTestSupport {

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        Backend.reset();
    }

    private static String loaded(WebTabActivity page, String tag) {
        // Idling first lets pending fragment transactions and posted loads run before the fragment
        // is looked up. A tag with no fragment yet would fail on the null fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = page.getSupportFragmentManager().findFragmentByTag(tag);
        return shadowOf((WebView) tab.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void showsTheOrdersTwoPagesUnderTheirTabs() throws Exception {
        String tabs = "[{\"title\":\"服务进度\",\"url\":\"http://m.service.example/order/progress\",\"type\":0},"
                + "{\"title\":\"服务人员\",\"url\":\"http://m.service.example/order/worker\",\"type\":0}]";
        JumpBean jump = new JumpBean();
        jump.setHost("webtab");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderid", "7");
        // Each tab entry carries title, url and type; encoding the whole list keeps it a single
        // param value alongside orderid.
        params.put("param", URLEncoder.encode(tabs, "UTF-8"));
        jump.setParams(params);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebTabActivity.class).putExtra("jump", jump);
        WebTabActivity page = Robolectric.buildActivity(WebTabActivity.class, intent).create().start().get();

        RadioButton first = (RadioButton) page.findViewById(R.id.ordertab1);
        RadioButton second = (RadioButton) page.findViewById(R.id.ordertab2);
        assertEquals("服务进度", first.getText().toString());
        assertEquals("服务人员", second.getText().toString());
        String backend = System.getProperty(Backend.PROPERTY);
        // The first tab's fragment is tagged "base" and the second's "base1".
        String progress = loaded(page, "base");
        assertTrue(progress, progress.startsWith(backend + "/m.service.example/order/progress"));
        assertTrue(progress, progress.contains("orderid=7"));

        // Choosing the second tab is what brings its page in.
        second.performClick();
        String worker = loaded(page, "base1");
        assertTrue(worker, worker.startsWith(backend + "/m.service.example/order/worker"));
        assertTrue(worker, worker.contains("orderid=7"));
    }
}
