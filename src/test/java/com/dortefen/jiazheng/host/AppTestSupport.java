package com.dortefen.jiazheng.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.modules.address.citylist.data.CityListDataRepository;
import com.dortefen.jiazheng.modules.login.LoginRepository;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.DatabaseHelper;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.queue.ImChannelManager;
import com.ralsario.platform.msgchannel.view.MCLogicManager;
import com.ralsario.platform.msgchannel.view.ReConnectLogic;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lib.wuba.im.managers.JZIMNotifyManager;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * What the app's tests do outside the app, shared by the test classes that extend it: start the
 * backend stand-in before the class's application, sign a user in as the login screen would, ask
 * the backend for what another screen would have done, wait with a deadline for the app's answers
 * on the main looper, find shown texts, and open and close the main window with its home page.
 */
public abstract class AppTestSupport {

    protected AppTestSupport() {
    }

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Signs the phone's user in (the session goes to the app as the login screen hands it over);
     * returns the session's token. Called first in a test: it also takes the start-up's safe-mode
     * loop out of the main queue (SafeModeLoop).
     */
    public static String signIn(String phone) throws Exception {
        SafeModeLoop.takeOut();
        JSONObject session = new JSONObject(Backend.session(phone));
        LoginRepository.getInstance().saveLoginInfo(session, phone);
        return session.getString("token");
    }

    /** Asks the backend stand-in for host/path?query (e.g. "/service.example/api/..."), as the user of the token. */
    public static String get(String path, String token) throws Exception {
        int query = path.indexOf('?');
        StringBuilder url = new StringBuilder(System.getProperty(Backend.PROPERTY)).append(query < 0 ? path : path.substring(0, query));
        if (query >= 0) {
            url.append('?');
            for (String pair : path.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                url.append(pair, 0, eq + 1).append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8")).append('&');
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        return read(connection.getInputStream());
    }

    /**
     * The web page at this address as a web screen loads it: from the backend stand-in
     * (APPConfig.route) with the cookies that the app set for it; fails unless it answers 200.
     */
    public static String page(String url) throws Exception {
        String address = APPConfig.route(url);
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        String cookies = android.webkit.CookieManager.getInstance().getCookie(address);
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        if (connection.getResponseCode() != 200) {
            throw new AssertionError(address + " answers " + connection.getResponseCode());
        }
        return read(connection.getInputStream());
    }

    /** The backend stand-in's row of the order; fails when there is none. */
    public static JsonObject order(String id) {
        for (JsonElement row : new JsonParser().parse(Backend.dump("orders")).getAsJsonArray()) {
            if (id.equals(row.getAsJsonObject().get("orderid").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + id);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** The city's config as the home tab loads it from the config center into the database. */
    public static void loadCityConfig() throws Exception {
        loadCityConfig("1");
    }

    /** The config of the city with this id, as the home tab loads it into the database. */
    public static void loadCityConfig(String cityid) throws Exception {
        String url = APPConfig.route(APPConfig.URLS.getConfigCenterUrl() + "?cityid=" + cityid);
        JSONObject data = new JSONObject(read(new URL(url).openStream())).getJSONObject("data");
        RalsaRioApplicationBs.getInstance().getDatabaseUtil().applyCityConfig(cityid, data.toString());
    }

    /** City 1's config answer from the config center, marked as changed, with festival mode on. */
    public static JSONObject festivalConfig() throws Exception {
        JSONObject data = new JSONObject(page(APPConfig.URLS.getConfigCenterUrl() + "?cityid=1")).getJSONObject("data");
        data.put("action", 1);
        data.getJSONObject("incrConfig").getJSONObject("enableFestival").put("enableFestivalMod", "1");
        return data;
    }

    /** Keeps the app's pool threads waiting until the latch is counted down. */
    public static CountDownLatch busyPool() {
        final CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            ThreadPoolManager.getInstance().addExecuteTask(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                }
            });
        }
        return busy;
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen that the context starts (at most 20 s); returns its intent. */
    public static Intent awaitStarted(Context from) throws Exception {
        final ShadowContextWrapper shadow = Shadow.extract(from);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        return shadow.getNextStartedActivity();
    }

    /**
     * Runs the main looper, with its clock moving (the frames that lay lists out come as it runs),
     * until the condition holds (at most 20 s).
     */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    /** The text view under the view (itself too) whose text is this one, shown or not, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a text view under the view (itself too) has this text, shown or not. */
    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The shown text view under the view whose text is this one, or null. */
    public static TextView text(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view as a user's finger does: the clickable view that holds it. */
    public static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Whether the latest toast (the app's own toast view) says this. */
    public static boolean toastSays(String message) {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() != null && shows(toast.getView(), message);
    }

    /** The first view under the root that shows this text (View.findViewsWithText), or null. */
    public static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The city that the user chose in the city list before: 北京, with no config of it stored yet
     * (the app's one database and user outlive earlier tests' applications), so that the home page
     * loads this city's config from the backend stand-in in this test. Also takes the start-up's
     * safe-mode loop out of the main queue.
     */
    public static void chosenCityWithoutConfig() {
        SafeModeLoop.takeOut();
        forgetCityConfig();
        chosenCity();
    }

    /** The city that the user chose in the city list before: 北京. */
    public static void chosenCity() {
        CityBean beijing = new CityBean();
        beijing.setCityid("1");
        beijing.setName("北京");
        beijing.setAlias("bj");
        CityListDataRepository.getInstance().saveCity(beijing);
    }

    /** Drops the stored config of the city 北京, which the app's one database keeps for later tests. */
    public static void forgetCityConfig() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("city_category", "city_id = ?", new String[]{"1"});
        UserUtils.getInstance().clearCache();
    }

    /** The main window, started as the app starts it (on its home page). */
    public static ActivityController<FragmentTabPager> mainWindow() {
        return Robolectric.buildActivity(FragmentTabPager.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), FragmentTabPager.class)).setup();
    }

    /** The main window, once its home page shows this menu of the city's config. */
    public static ActivityController<FragmentTabPager> mainWindowShowing(final String menu) throws Exception {
        final ActivityController<FragmentTabPager> main = mainWindow();
        waitFor("the home menus", () -> shown(main.get().getWindow().getDecorView(), menu) != null);
        return main;
    }

    /**
     * Lets the answers that the app still waits for land in this test: runs the main looper until
     * no request of the app's NetworkProxy is open (RalsarioNetProxy's client: a call counts as
     * open until its answer is handed to the main looper), the app's pool has no task (e.g.
     * DatabaseUtil storing a city's config) and nothing they handed on is due on the main looper.
     */
    public static void settle() throws Exception {
        final Dispatcher calls = ((OkHttpClient) ReflectionHelpers.getStaticField(RalsarioNetProxy.class, "okHttpClient")).dispatcher();
        final ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadPoolManager.getInstance(), "mExecutor");
        waitFor("the app's answers", () -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0
                && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Closes the main window once the app has had the answers that it asked for (settle()).
     * Closed, its pages leave EventBus, so nothing of this test's home page (an answer on its way,
     * a reload on a later test's event) reaches a later test's database or user.
     */
    public static void close(ActivityController<FragmentTabPager> main) throws Exception {
        settle();
        main.destroy();
    }

    /**
     * The chat's message channel as no earlier test left it, called before a test's chat login: the
     * channel and its reconnect thread live for the whole JVM. A chat login that an earlier test
     * left is signed out (no reconnect, and the reconnect thread's login of the stored user is
     * refused) and the socket is closed. The reconnect thread (ReConnectLogic), which a socket
     * dropped in an earlier test may have set going, connects the channel again and logs in while
     * it finds it down, every 20-30 s for up to five rounds whatever the app does meanwhile, and
     * stops once it finds it up: so the channel is up, with no one logged in, until the thread
     * waits for the next dropped socket.
     */
    public static void chatSignedOut() throws Exception {
        MCLogicManager.getInstance().logout();
        ReConnectLogic.getInstance().setTryReconnect(false);
        MCLogicManager.getInstance().init(AppCodeEnum.MAIN_APP, RuntimeEnvironment.getApplication(), true);
        ImChannelManager.getInstance().connectTcpChannel(status -> { });
        long end = System.currentTimeMillis() + 60000;
        while (!MCLogicManager.getInstance().isConnect() || reconnecting()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the chat's reconnect thread goes on");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        MCLogicManager.getInstance().closeTcpChannel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs a chat login that the app starts (e.g. RalsaRioApplicationBs.initIm) on a clean channel
     * (chatSignedOut) and waits for the chat's LOGIN_SUCCESS: an answer still on its way when the
     * test ends would be dropped with the main looper's messages, leaving the chat's next login
     * skipped as under way.
     */
    public static void chatLogsIn(Callable<?> login) throws Exception {
        chatSignedOut();
        final boolean[] loggedIn = {false};
        Observer observer = (o, arg) -> loggedIn[0] |= arg == JZIMNotifyManager.LOGIN_SUCCESS;
        JZIMNotifyManager.getInstance().addObserver(observer);
        login.call();
        await(() -> loggedIn[0]);
        JZIMNotifyManager.getInstance().deleteObserver(observer);
    }

    /** Whether the message channel's reconnect thread is in a round (not waiting for a dropped socket). */
    private static boolean reconnecting() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals(ReConnectLogic.class.getName() + "$ReconnectThread")
                    && thread.getClass().getClassLoader() == ReConnectLogic.class.getClassLoader()
                    && thread.getState() != Thread.State.WAITING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts Fresco's pipeline again as the start-up configures it, with its native code off: its
     * native libraries (libimagepipeline.so, the native transcoder) are a phone's, which the JVM host
     * can't load, so no picture that it fetches would decode.
     */
    public static void frescoWithoutNativeCode() {
        Context app = RuntimeEnvironment.getApplication();
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setDownsampleEnabled(true)
                .experiment().setNativeCodeDisabled(true).build());
    }
}
