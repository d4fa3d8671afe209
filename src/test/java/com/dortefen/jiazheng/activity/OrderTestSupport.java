package com.dortefen.jiazheng.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.jiazheng.modules.login.LoginRepository;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * What the order screens' tests do outside the app: sign a user in as the login screen would, ask
 * the backend stand-in for orders as the booking screens would, have the worker report a service
 * done, and wait for the app's answers on the main looper.
 */
final class OrderTestSupport {

    private OrderTestSupport() {
    }

    /**
     * Signs the phone's user in (the session goes to the app as the login screen hands it over).
     * Called first in a test: it also takes the start-up's safe-mode loop out of the main queue (SafeModeLoop).
     */
    static String signIn(String phone) throws Exception {
        SafeModeLoop.takeOut();
        JSONObject session = new JSONObject(Backend.session(phone));
        LoginRepository.getInstance().saveLoginInfo(session, phone);
        return session.getString("token");
    }

    /** Books a service as the user of the token; returns the order's id. */
    static String book(String token, String params) throws Exception {
        JSONObject answer = new JSONObject(get("/service.example/api/guest/createorder?" + params, token));
        return answer.getString("data");
    }

    /** The worker's app reports the order's service done. */
    static void finish(String orderid) throws Exception {
        get("/worker.example/api/worker/order/finish?orderid=" + orderid, null);
    }

    static String get(String path, String token) throws Exception {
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
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view under the view whose text is this one, or null. */
    static TextView text(View view, String text) {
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

    /** Whether the latest toast (the app's own toast view) says this. */
    static boolean toastSays(String message) {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() != null && says(toast.getView(), message);
    }

    private static boolean says(View view, String message) {
        if (view instanceof TextView && message.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (says(((ViewGroup) view).getChildAt(i), message)) {
                    return true;
                }
            }
        }
        return false;
    }
}
