/*
 * Opens the app's web screen the way a link does: a link typed into the jump-router screen yields
 * an intent, and NewBaseWebActivity is built from it. The tests then read what the WebView loaded
 * (its address, headers and cookies), feed app-scheme addresses to its WebViewClient, and call
 * Cordova plugins straight through the view's PluginManager. Answers that arrive later are
 * collected by an overridden CallbackContext and awaited by idling the main looper. Each test
 * resets the backend and sets the address city to "1", which appears as the cityid parameter and
 * header.
 */
package com.dortefen.jiazheng.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.IntegralWebActivity;
import com.dortefen.jiazheng.activity.JumpDemoActivity;
import com.dortefen.jiazheng.activity.MyOrderActivity;
import com.dortefen.jiazheng.activity.NewBaseWebActivity;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JzWebView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A web page of the app: a link of the app opens it with the app's parameters, headers and cookies,
 * and the page's calls into the app open app screens, share, show a message or close the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebManagerTest extends AppTestSupport {

    private Application app;

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        app = RuntimeEnvironment.getApplication();
        Backend.reset();
        // The city id set here is the value the load test expects in both the query string and the
        // cityid header.
        UserUtils.getInstance().setAddressCityId("1");
    }

    /** Types the link in the jump-router page and taps its button; returns what it started. */
    private Intent follow(String link) {
        JumpDemoActivity demo = Robolectric.buildActivity(JumpDemoActivity.class).setup().get();
        ((EditText) demo.findViewById(R.id.jumpUrlEdit)).setText(link);
        demo.findViewById(R.id.jump).performClick();
        // Returns the intent the router started from the demo screen; it is null if the link
        // started nothing.
        return shadowOf(demo).getNextStartedActivity();
    }

    private static WebView webView(Activity page) {
        // Idles the main looper first, so work the page posted while being created has run before
        // the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (WebView) page.findViewById(R.id.webview);
    }

    @Test
    public void anAppLinkOpensItsPageWithTheAppsParametersAndCookies() {
        Intent started = follow("ralsario://showWeb/jumpPage?url=http%3A%2F%2Fm.service.example%2Factivity%2F2");
        assertEquals(NewBaseWebActivity.class.getName(), started.getComponent().getClassName());

        // the page as it is loaded, before the screen's resume asks it to refresh
        Activity page = Robolectric.buildActivity(NewBaseWebActivity.class, started).create().start().get();
        WebView web = webView(page);
        // the page's address goes to the backend stand-in
        String routed = System.getProperty(Backend.PROPERTY) + "/m.service.example/activity/2";
        // The loaded address must be the routed page followed by a query string, which carries the
        // app's parameters such as cityid and from.
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(routed + "?"));
        assertTrue(loaded, loaded.contains("cityid=1"));
        assertTrue(loaded, loaded.contains("from=android"));
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals("djandroid", headers.get("caller"));
        assertEquals("1", headers.get("cityid"));
        // The cookies are read for the routed address, the one the WebView actually loaded, not
        // for the link's original host.
        String cookies = CookieManager.getInstance().getCookie(routed);
        assertTrue(cookies, cookies.contains("daojiaapp_caller_cordova=djandroid"));
        assertTrue(cookies, cookies.contains("cdvsupport=58app"));
        assertEquals("加载中", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void thePagesCallsOpenScreensShareShowMessagesAndClose() {
        Activity page = Robolectric.buildActivity(NewBaseWebActivity.class, follow("ralsario://showWeb/jumpPage?url="
                + "http%3A%2F%2Fm.service.example%2Factivity%2F2")).setup().get();
        WebView web = webView(page);
        // The client is taken from the shadow so that app-scheme addresses can be passed to it
        // directly, as if the page had navigated to them.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A result of true means the client handled the address itself and the WebView does not
        // load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "ralsario://showToast?message=领取成功"));
        // The toast uses its own layout, so its text is read from the txt_msg view inside it.
        assertEquals("领取成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg))
                .getText().toString());

        assertTrue(client.shouldOverrideUrlLoading(web,
                "ralsario://showWebIntegral/jumpPage?url=http%3A%2F%2Fm.service.example%2Fscore"));
        // The integral page is started from the web page's activity, so its intent is taken from
        // that activity's shadow.
        Intent screen = shadowOf(page).getNextStartedActivity();
        assertEquals(IntegralWebActivity.class.getName(), screen.getComponent().getClassName());

        assertTrue(client.shouldOverrideUrlLoading(web, "ralsario://share?direction=3&title=会员日"
                + "&desc=购卡九五折&img=http%3A%2F%2Fimages.example%2Fa.png&url=http%3A%2F%2Fm.service.example%2Fa"
                + "&activityid=2&cityid=1"));
        Intent share = shadowOf(page).getNextStartedActivity();
        // The share screen's class is compared by name, as a string.
        assertEquals("com.dortefen.jiazheng.share.ShareMainActivity", share.getComponent().getClassName());

        // a plain address of the web stays in the page
        assertEquals(false, client.shouldOverrideUrlLoading(web, "http://m.service.example/activity/3"));

        // The finish address closes the page at once; isFinishing is true right after the call,
        // with no idling.
        assertTrue(client.shouldOverrideUrlLoading(web, "ralsario://finish"));
        assertTrue(page.isFinishing());
    }

    /** A page's call as Cordova's bridge hands it to the plugin; returns what the plugin answers. */
    private static List<PluginResult> call(PluginManager plugins, String service, String action, String args)
            throws Exception {
        // Collects every answer the plugin sends; the list is returned at once and may be filled
        // only later, from another thread or a posted task.
        final List<PluginResult> answers = new ArrayList<PluginResult>();
        // The context is built with a null web view and sendPluginResult is overridden, so answers
        // go into the list rather than back to page script.
        CallbackContext callback = new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answers.add(result);
            }
        };
        plugins.getPlugin(service).execute(action, args, callback);
        return answers;
    }

    /** Waits (idling the main loop) until the call has been answered. */
    private static PluginResult answer(List<PluginResult> answers) throws InterruptedException {
        // Allows 15 seconds; each round advances the main looper's clock by 20 ms and sleeps 20 ms
        // so background work can reply, then returns the first answer once one arrives.
        long end = System.currentTimeMillis() + 15000;
        while (answers.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return answers.get(0);
    }

    @Test
    public void thePagesNavigateToAppOpensTheLinkedScreen() throws Exception {
        Activity page = Robolectric.buildActivity(NewBaseWebActivity.class, follow("ralsario://showWeb/jumpPage?url="
                + "http%3A%2F%2Fm.service.example%2Factivity%2F2")).setup().get();
        // The plugins are reached through the JzWebView's engine and its Cordova web view, and are
        // looked up by service name.
        PluginManager plugins = ((JzWebView) webView(page)).engine.getCordovaWebView().getPluginManager();

        PluginResult opened = answer(call(plugins, "CD58RouterPlugin", "navigateToAPP",
                "[\"ralsario://DJOrderList/jumpPage\"]"));
        // getStatus returns an int, so it is compared with the ordinal of OK.
        assertEquals(PluginResult.Status.OK.ordinal(), opened.getStatus());
        // The navigation is posted to the main looper, so it is idled before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // An empty argument array carries no link, and the plugin answers with the error msg
        // paramsError.
        PluginResult refused = answer(call(plugins, "CD58RouterPlugin", "navigateToAPP", "[]"));
        assertEquals("paramsError", new JSONObject(refused.getMessage()).getString("msg"));
    }

    @Test
    public void thePagesUtilCallActsOnTheScreenAndItsFetchIsAnsweredByTheBackend() throws Exception {
        Activity page = Robolectric.buildActivity(NewBaseWebActivity.class, follow("ralsario://showWeb/jumpPage?url="
                + "http%3A%2F%2Fm.service.example%2Factivity%2F2")).setup().get();
        PluginManager plugins = ((JzWebView) webView(page)).engine.getCordovaWebView().getPluginManager();

        // setLocationText sends no answer, so call is used without answer, which would otherwise
        // wait out its 15 seconds and fail.
        List<PluginResult> located = call(plugins, "CD58UtilsPlugin", "utilCall",
                "[\"setLocationText\",{\"location\":\"朝阳区\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(located.isEmpty());
        TextView location = (TextView) page.findViewById(R.id.tv_lirentitle_text);
        assertEquals(android.view.View.VISIBLE, location.getVisibility());
        assertEquals("朝阳区", location.getText().toString());
        // With a location shown, the plain title is hidden in its place.
        assertEquals(android.view.View.GONE, page.findViewById(R.id.title_text).getVisibility());

        // A util name the plugin does not know is answered with the msg notSupport.
        PluginResult unknown = answer(call(plugins, "CD58UtilsPlugin", "utilCall", "[\"noSuchCall\",{}]"));
        assertEquals("notSupport", new JSONObject(unknown.getMessage()).getString("msg"));

        // The fetch goes to the jz.service.example address, which the backend answers with code 0
        // and an activityList inside data.
        PluginResult fetched = answer(call(plugins, "CD58LoaderPlugin", "fetchData",
                "[\"get\",\"http://jz.service.example/api/guest/activity/list\",{\"currentpage\":1}]"));
        assertEquals(PluginResult.Status.OK.ordinal(), fetched.getStatus());
        JSONObject body = new JSONObject(fetched.getMessage());
        assertEquals(0, body.getInt("code"));
        assertNotNull(body.getJSONObject("data").getJSONArray("activityList"));
    }

    @Test
    public void aRightButtonConfigWithoutAListLeavesThePageRunning() throws Exception {
        Activity page = Robolectric.buildActivity(NewBaseWebActivity.class, follow("ralsario://showWeb/jumpPage?url="
                + "http%3A%2F%2Fm.service.example%2Factivity%2F2")).setup().get();
        PluginManager plugins = ((JzWebView) webView(page)).engine.getCordovaWebView().getPluginManager();

        // No answer is awaited here; the test only checks that a null button list does not finish
        // the page.
        call(plugins, "CD58UtilsPlugin", "setRightButtons", "[{\"rightbuttons\":null}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
    }

    @Test
    public void aFetchWithAnotherMethodThanGetOrPostIsRefused() throws Exception {
        Activity page = Robolectric.buildActivity(NewBaseWebActivity.class, follow("ralsario://showWeb/jumpPage?url="
                + "http%3A%2F%2Fm.service.example%2Factivity%2F2")).setup().get();
        PluginManager plugins = ((JzWebView) webView(page)).engine.getCordovaWebView().getPluginManager();

        // Only get and post are accepted as fetch methods; put is answered with paramsError.
        PluginResult refused = answer(call(plugins, "CD58LoaderPlugin", "fetchData",
                "[\"put\",\"http://jz.service.example/api/guest/activity/list\",{}]"));
        assertEquals("paramsError", new JSONObject(refused.getMessage()).getString("msg"));
    }

    @Test
    public void aFilePageInTheAppsWebViewKeepsToItsOwnOrigin() {
        Activity page = Robolectric.buildActivity(NewBaseWebActivity.class, follow("ralsario://showWeb/jumpPage?url="
                + "http%3A%2F%2Fm.service.example%2Factivity%2F2")).setup().get();
        // The WebView's settings must not allow pages loaded from file URLs to reach other
        // origins.
        assertFalse(webView(page).getSettings().getAllowUniversalAccessFromFileURLs());
    }
}
