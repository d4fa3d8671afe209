/*
 * Calls RalsarioPay.Paymembership and checks both what reaches the callback and the request that
 * went out. The server is a local RecordingServer that answers every request with the same success
 * JSON. The callback stores the bean and the looper it ran on into one-element arrays, which the
 * tests read. setUp saves and clears the backend system property, so the library calls the server
 * URL as given; tearDown stops the server and puts a saved value back. The last test checks
 * PayEncodeandDecode on its own: text comes back only with the key it was encoded with.
 */
package com.dortefen.ralsario.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.dortefen.android.lib.network.HttpClientUtils;
import com.dortefen.android.lib.network.RecordingServer;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.ralsario.http.CommonBeanInLib;
import com.dortefen.ralsario.utils.PayData;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RalsarioPayTest {

    private RecordingServer server;
    private final CommonBeanInLib[] result = new CommonBeanInLib[1];
    private final Looper[] deliveredOn = new Looper[1];

    /**
     * Records the bean and Looper.myLooper(), which is null on a thread without a looper; the
     * first test polls until it is set.
     */
    private final RalsarioPay.PayResultCallBack callback = new RalsarioPay.PayResultCallBack() {
        @Override
        public void PayTaskResult(CommonBeanInLib bean) {
            result[0] = bean;
            deliveredOn[0] = Looper.myLooper();
        }
    };

    /** The backend setting as other tests left it: cleared here, so requests go to the local server. */
    private String backend;

    @Before
    public void setUp() throws IOException {
        SafeModeLoop.takeOut();
        backend = System.getProperty(HttpClientUtils.BACKEND_PROPERTY);
        System.clearProperty(HttpClientUtils.BACKEND_PROPERTY);
        // Every request gets HTTP 200 with code 0 and a payid of "p1", whatever its path or hit
        // count.
        server = new RecordingServer(new RecordingServer.Answer() {
            @Override
            public void answer(RecordingServer.Received r, HttpExchange ex, int hits) throws IOException {
                RecordingServer.sendJson(ex, 200, "{\"code\":0,\"codeMsg\":\"支付成功\",\"data\":{\"payid\":\"p1\"}}");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // The property is put back only if it was set before; otherwise it stays cleared.
        if (backend != null) {
            System.setProperty(HttpClientUtils.BACKEND_PROPERTY, backend);
        }
    }

    /**
     * An order payment of 100 split into a 30 coupon and 70 paid by zfb, with pay_for 1 and
     * pay_type 3. Its order id, order time and user id form the encryption key checked below.
     */
    private static PayData orderPayment() {
        PayData data = new PayData();
        data.setOrderID("1001");
        data.setOrderTime("1500000000000");
        data.setUserID("42");
        data.setPayFor(1);
        data.setPay_type(3);
        data.setPay_allmoney(100f);
        data.setPay_coupon(30f);
        data.setPay_zfb(70f);
        data.setPay_soure("android");
        return data;
    }

    @Test
    public void anOrderPaymentSendsTheEncryptedPayDataAndAnswersOnTheMainThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("pay_for", "1");
        map.put("orderid", "1001");
        Map<String, String> auth = new HashMap<String, String>();
        auth.put("uid", "42");
        auth.put("token", "tk");

        // The request runs off the test thread. The loop idles the main looper every 10 ms, for up
        // to 10 s, until the callback has run.
        RalsarioPay.Paymembership(context, server.url("/pay/order"), map, orderPayment(), auth, callback);

        long end = System.currentTimeMillis() + 10000;
        while (deliveredOn[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The answer is delivered on the main looper, not on the thread that made the request.
        assertSame(Looper.getMainLooper(), deliveredOn[0]);
        assertEquals(0, result[0].getCode());
        assertEquals("p1", ((JSONObject) result[0].getData().nextValue()).getString("payid"));

        RecordingServer.Received r = server.requests.get(0);
        assertEquals("/pay/order", r.path);
        // Header "i" must be "1", "c" must be 32 lowercase hex characters, and "token" comes from
        // the auth map.
        assertEquals("1", r.header("i"));
        assertTrue(r.header("c").matches("[0-9a-f]{32}"));
        assertEquals("tk", r.header("token"));
        // A placeholder host is put in front of the raw query so that Uri can parse its
        // parameters.
        Uri query = Uri.parse("http://h/?" + r.query);
        assertEquals("1", query.getQueryParameter("pay_for"));
        // Only the presence of "r" is checked, not its value.
        assertNotNull(query.getQueryParameter("r"));
        // the key of an order payment is order id + order time + user id
        String sent = query.getQueryParameter("params");
        // The key is "1001" + "1500000000000" + "42", which gives "1001150000000000042".
        JSONObject payData = new JSONObject(PayEncodeandDecode.decode("1001" + "1500000000000" + "42", sent));
        assertEquals("1001", payData.getString("orderid"));
        assertEquals(70.0, payData.getDouble("pay_zfb"), 0.001);
        // The sent value differs from the decoded JSON, so params does not carry the plain text.
        assertNotEquals(payData.toString(), sent);
    }

    @Test
    public void missingOrWrongPayDataIsAnsweredWithoutARequest() {
        Context context = RuntimeEnvironment.getApplication();
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("pay_for", "9");

        // With no map, the answer is code 101.
        RalsarioPay.Paymembership(context, server.url("/pay"), null, orderPayment(), null, callback);
        assertEquals(101, result[0].getCode());
        // With a map but no pay data, the answer is code 102.
        RalsarioPay.Paymembership(context, server.url("/pay"), map, null, null, callback);
        assertEquals(102, result[0].getCode());
        // pay_for "9" in the map gives code 103 with the pay-method message. All three results are
        // read right after each call without idling, and the server records no request.
        RalsarioPay.Paymembership(context, server.url("/pay"), map, orderPayment(), null, callback);
        assertEquals(103, result[0].getCode());
        assertEquals("支付出现异常：支付方式错误", result[0].getCodeMsg());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void payDataDecodesOnlyWithTheKeyItWasEncodedWith() {
        // The key is the same "1001150000000000042" as in the first test, written in two parts.
        String sent = PayEncodeandDecode.encode("10011500000000000" + "42", "{\"orderid\":\"1001\"}");

        assertEquals("{\"orderid\":\"1001\"}", PayEncodeandDecode.decode("10011500000000000" + "42", sent));
        // Decoding with a different key does not give back the plain text.
        assertNotEquals("{\"orderid\":\"1001\"}", PayEncodeandDecode.decode("other key", sent));
    }
}
