/*
 * Drives the RequestQueue made by Volley.newRequestQueue against a RecordingServer. The server
 * answers with JSON carrying the running hit count, except that /zipped gets gzipped JSON,
 * /missing a 404 and /notjson a non-JSON body. /slow sleeps 1.5 seconds on the first request only.
 * Listeners write into shared one-slot arrays, and awaitDelivery pumps the Robolectric main looper
 * until deliveredOn is set; a test expecting a second delivery clears that slot first. tearDown
 * stops the queue and the server and restores the backend property.
 */
package com.dortefen.commoncode.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortefen.android.lib.network.HttpClientUtils;
import com.dortefen.android.lib.network.RecordingServer;
import com.dortefen.commoncode.network.toolbox.BytesRequest;
import com.dortefen.commoncode.network.toolbox.ClearCacheRequest;
import com.dortefen.commoncode.network.toolbox.IAbsJsonParser;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commoncode.network.toolbox.NoCache;
import com.dortefen.commoncode.network.toolbox.Volley;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    private RecordingServer server;
    private RequestQueue queue;

    /** What the listeners got, and on which thread. */
    private final Object[] result = new Object[1];
    private final VolleyError[] error = new VolleyError[1];
    private final Looper[] deliveredOn = new Looper[1];

    /**
     * Parses the whole body as one JSONObject; the JSONException it throws for /notjson is what
     * the error's cause is checked against.
     */
    private final IAbsJsonParser<JSONObject> parser = new IAbsJsonParser<JSONObject>() {
        @Override
        public JSONObject parse(String json) throws JSONException {
            return new JSONObject(json);
        }
    };

    /**
     * Both listeners record the looper they ran on, which lets tests tell delivery on the main
     * thread from delivery on a worker.
     */
    private final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            result[0] = response;
            deliveredOn[0] = Looper.myLooper();
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError e) {
            error[0] = e;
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
        server = new RecordingServer(new RecordingServer.Answer() {
            @Override
            public void answer(RecordingServer.Received r, HttpExchange ex, int hits) throws IOException {
                // hits == 1 makes only the first request slow, so a retry of /slow is answered at
                // once.
                if (r.path.endsWith("/slow") && hits == 1) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        // An interrupted sleep returns without a reply; RecordingServer still
                        // closes the exchange.
                        return;
                    }
                }
                if (r.path.endsWith("/missing")) {
                    RecordingServer.sendJson(ex, 404, "{}");
                } else if (r.path.endsWith("/zipped")) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    GZIPOutputStream gz = new GZIPOutputStream(zipped);
                    gz.write("{\"code\":0,\"codeMsg\":\"好\"}".getBytes("UTF-8"));
                    gz.close();
                    ex.getResponseHeaders().set("Content-Encoding", "gzip");
                    RecordingServer.send(ex, 200, "application/json; charset=utf-8", zipped.toByteArray());
                } else if (r.path.endsWith("/notjson")) {
                    RecordingServer.sendJson(ex, 200, "<html>");
                } else {
                    // The hit count in the body tells a test how many requests the server had
                    // received, this one included.
                    RecordingServer.sendJson(ex, 200, "{\"code\":0,\"hits\":" + hits + "}");
                }
            }
        });
        // A fresh queue for each test, stopped in tearDown so its threads do not outlive the test.
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        queue.stop();
        server.stop();
        if (backend == null) {
            System.clearProperty(HttpClientUtils.BACKEND_PROPERTY);
        } else {
            System.setProperty(HttpClientUtils.BACKEND_PROPERTY, backend);
        }
    }

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper each time so results posted
     * there can run; fails if nothing arrived.
     */
    private void awaitDelivery() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (deliveredOn[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("nothing delivered", deliveredOn[0]);
    }

    /**
     * Takes keys and values alternately, so the number of arguments must be even.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void getIsSentWithItsParametersAndAnsweredOnTheMainThread() throws Exception {
        // Method 0 is sent as GET, as the recorded method shows, and its parameters go into the
        // query.
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(0, server.url("/api/list"),
                params("cityid", "1"), parser, listener, errorListener);
        // A header added to the request is sent with it, as the recorded token shows.
        request.addHeader("token", "abc");
        queue.add(request);

        awaitDelivery();

        assertSame(Looper.getMainLooper(), deliveredOn[0]);
        assertEquals(0, ((JSONObject) result[0]).getInt("code"));
        RecordingServer.Received r = server.requests.get(0);
        assertEquals("GET", r.method);
        assertEquals("/api/list", r.path);
        assertEquals("cityid=1", r.query);
        assertEquals("abc", r.header("token"));
    }

    @Test
    public void postSendsTheParametersFormEncodedAndTheAnswerIsUnzipped() throws Exception {
        // Method 1 is sent as POST, and its parameters become a form-encoded body instead of a
        // query.
        queue.add(new JsonRequest<JSONObject>(1, server.url("/zipped"), params("name", "张 三"), parser,
                listener, errorListener));

        awaitDelivery();

        RecordingServer.Received r = server.requests.get(0);
        assertEquals("POST", r.method);
        assertNull(r.query);
        // The Chinese name is UTF-8 percent-encoded and the space becomes +.
        assertEquals("name=%E5%BC%A0+%E4%B8%89", r.body);
        assertEquals("application/x-www-form-urlencoded", r.header("Content-Type"));
        // The gzipped answer was unzipped before parsing, so the text arrives intact.
        assertEquals("好", ((JSONObject) result[0]).getString("codeMsg"));
    }

    @Test
    public void aBytesRequestHandsTheBodyBytesToItsListener() throws Exception {
        final byte[][] body = new byte[1][];
        // An empty anonymous subclass makes BytesRequest concrete; null parameters are accepted.
        queue.add(new BytesRequest<byte[]>(0, server.url("/api/file"), null, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                body[0] = response;
                deliveredOn[0] = Looper.myLooper();
            }
        }, errorListener) {
        });

        awaitDelivery();

        assertNull(error[0]);
        // This is the first request on a fresh server, hence hits 1, and the listener gets the raw
        // body bytes.
        assertEquals("{\"code\":0,\"hits\":1}", new String(body[0], "UTF-8"));
    }

    @Test
    public void aTimedOutRequestIsSentAgainWhileItsPolicyAllows() throws Exception {
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(0, server.url("/slow"), null, parser,
                listener, errorListener);
        // A 500 ms timeout, one retry and a backoff multiplier of 1. The first attempt times out
        // against the 1.5 s sleep, and the retry is answered at once.
        request.setRetryPolicy(new DefaultRetryPolicy(500, 1, 1f));
        queue.add(request);

        awaitDelivery();

        assertNull(error[0]);
        // hits 2 shows the answer came from the second attempt.
        assertEquals(2, ((JSONObject) result[0]).getInt("hits"));
    }

    @Test
    public void failuresReachTheErrorListener() throws Exception {
        JsonRequest<JSONObject> slow = new JsonRequest<JSONObject>(0, server.url("/slow"), null, parser,
                listener, errorListener);
        // With no retries, the first timeout goes to the error listener with a
        // SocketTimeoutException as its cause.
        slow.setRetryPolicy(new DefaultRetryPolicy(500, 0, 1f));
        queue.add(slow);
        awaitDelivery();
        assertNull(result[0]);
        assertTrue(error[0].getCause() instanceof java.net.SocketTimeoutException);

        // Cleared so awaitDelivery waits for the next callback instead of returning at once.
        deliveredOn[0] = null;
        queue.add(new JsonRequest<JSONObject>(0, server.url("/missing"), null, parser, listener, errorListener));
        awaitDelivery();
        // An HTTP error keeps its response, so the status can be read from networkResponse.
        assertEquals(404, error[0].networkResponse.statusCode);

        deliveredOn[0] = null;
        queue.add(new JsonRequest<JSONObject>(0, server.url("/notjson"), null, parser, listener, errorListener));
        awaitDelivery();
        // A 200 whose body the parser cannot read still reaches the error listener, with the
        // JSONException as its cause, and result stays unset.
        assertTrue(error[0].getCause() instanceof JSONException);
        assertNull(result[0]);
    }

    @Test
    public void requestsCanceledByTagGetNoCallback() throws Exception {
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(0, server.url("/slow"), null, parser,
                listener, errorListener);
        // Canceling by tag right after add means no callback runs, even though /slow still answers
        // after 1.5 seconds.
        request.setTag("MainActivity");
        queue.add(request);
        queue.cancelAll("MainActivity");

        // Waits 2.5 s, longer than the server's 1.5 s delay, pumping the main looper so any
        // delivery would have run by then.
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(deliveredOn[0]);
    }

    @Test
    public void theBackendSettingSendsTheRequestToTheBackendUnderTheHostName() throws Exception {
        // The property points at the server root. The request to api.example is then sent here
        // with the host name as the first path segment.
        System.setProperty(HttpClientUtils.BACKEND_PROPERTY, server.url("/"));
        queue.add(new JsonRequest<JSONObject>(0, "http://api.example/v2/info", params("a", "1"), parser, listener,
                errorListener));

        awaitDelivery();

        // the started app's own requests (its start-up's checks) follow the setting too
        RecordingServer.Received info = null;
        for (RecordingServer.Received r : server.requests) {
            if ("/api.example/v2/info".equals(r.path)) {
                info = r;
            }
        }
        // The query survives the rewrite.
        assertEquals("a=1", info.query);
        assertEquals(0, ((JSONObject) result[0]).getInt("code"));
    }

    @Test
    public void theDispatcherForwardsTheProxySwitchToItsNetwork() {
        final Boolean[] proxy = new Boolean[1];
        // The stub Network only records the switch. The dispatcher is never started, so only the
        // forwarding of setProxyEnabled is tested.
        new RequestDispather(new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) {
                return null;
            }

            @Override
            public void setProxyEnabled(boolean isEnabled) {
                proxy[0] = isEnabled;
            }
        }).setProxyEnabled(true);
        assertEquals(Boolean.TRUE, proxy[0]);
    }

    @Test
    public void aClearCacheRequestClearsTheCacheAndRunsItsCallbackOnTheMainThread() throws Exception {
        final int[] cleared = new int[1];
        // A NoCache that counts clear calls; the empty anonymous subclass makes the
        // ClearCacheRequest concrete.
        queue.add(new ClearCacheRequest(new NoCache() {
            @Override
            public void clear() {
                cleared[0]++;
            }
        }, new Runnable() {
            @Override
            public void run() {
                deliveredOn[0] = Looper.myLooper();
            }
        }) {
        });

        awaitDelivery();

        assertSame(Looper.getMainLooper(), deliveredOn[0]);
        // clear ran exactly once for the single request.
        assertEquals(1, cleared[0]);
    }
}
