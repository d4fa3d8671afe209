/*
 * Exercises HttpApiWithAuthInLib end to end against a RecordingServer whose answer depends on how
 * the path ends. /bean gets a gzipped JSON bean, /moved, /movedDown and /loop get redirects, /down
 * gets a 500, and any other path gets a 400. Each test builds a request with createHttpPost or
 * createHttpGet and runs it through doHttpRequest with a parser. It then checks what the server
 * recorded and either the parsed CommonBeanInLib or the kind of exception: CommHttpException for
 * HTTP errors, CommParseException for a refused answer, and IOException when nothing listens.
 */
package com.dortefen.android.lib.network.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.android.lib.network.HttpClientUtils;
import com.dortefen.android.lib.network.NetworkProxy;
import com.dortefen.android.lib.network.RecordingServer;
import com.dortefen.ralsario.http.CommonBeanInLib;
import com.dortefen.ralsario.http.CommonParsesInLib;
import com.dortefen.ralsario.http.HttpApiWithAuthInLib;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractHttpApiTest {

    private RecordingServer server;
    private HttpApiWithAuthInLib api;

    /** The backend setting as other tests left it: cleared here, so requests go to the local server. */
    private String backend;

    @Before
    public void setUp() throws IOException {
        backend = System.getProperty(HttpClientUtils.BACKEND_PROPERTY);
        System.clearProperty(HttpClientUtils.BACKEND_PROPERTY);
        Context context = RuntimeEnvironment.getApplication();
        server = new RecordingServer(new RecordingServer.Answer() {
            @Override
            public void answer(RecordingServer.Received r, HttpExchange ex, int hits) throws IOException {
                if (r.path.endsWith("/bean")) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    GZIPOutputStream gz = new GZIPOutputStream(zipped);
                    // The body has code, codeMsg and data; it is gzipped and marked with
                    // Content-Encoding, so the client must unzip it before parsing.
                    gz.write("{\"code\":0,\"codeMsg\":\"成功\",\"data\":{\"n\":7}}".getBytes("UTF-8"));
                    gz.close();
                    ex.getResponseHeaders().set("Content-Encoding", "gzip");
                    RecordingServer.send(ex, 200, "application/json; charset=utf-8", zipped.toByteArray());
                } else if (r.path.endsWith("/moved")) {
                    // Redirects to /bean, so a followed redirect ends in a parsable answer.
                    ex.getResponseHeaders().set("Location", server.url("/bean"));
                    RecordingServer.send(ex, 302, "text/plain", new byte[0]);
                } else if (r.path.endsWith("/movedDown")) {
                    ex.getResponseHeaders().set("Location", server.url("/down"));
                    RecordingServer.send(ex, 302, "text/plain", new byte[0]);
                } else if (r.path.endsWith("/loop")) {
                    // /loop redirects to itself, so following it never reaches a final answer.
                    ex.getResponseHeaders().set("Location", server.url("/loop"));
                    // This 302 carries a body, unlike the other redirects.
                    RecordingServer.send(ex, 302, "text/plain", "again".getBytes("UTF-8"));
                } else if (r.path.endsWith("/down")) {
                    RecordingServer.send(ex, 500, "text/plain", "down".getBytes("UTF-8"));
                } else {
                    RecordingServer.send(ex, 400, "text/plain", "bad params".getBytes("UTF-8"));
                }
            }
        });
        // These auth entries are sent as request headers of the same names, as the POST test
        // checks.
        Map<String, String> auth = new HashMap<String, String>();
        auth.put("uid", "42");
        auth.put("token", "tk");
        auth.put("Cookie", "a=b");
        api = new HttpApiWithAuthInLib(HttpClientUtils.createHttpClient(11), "1.0", context, auth);
        NetworkProxy.judgeNetworkIsConnected(context);
    }

    @After
    public void tearDown() {
        server.stop();
        if (backend == null) {
            System.clearProperty(HttpClientUtils.BACKEND_PROPERTY);
        } else {
            System.setProperty(HttpClientUtils.BACKEND_PROPERTY, backend);
        }
    }

    @Test
    public void postSendsTheFormWithTheAppHeadersAndParsesTheGzippedAnswer() throws Exception {
        // A pair with a null value is left out of the form, as the recorded body shows.
        HttpPost post = api.createHttpPost(server.url("/bean"), new BasicNameValuePair("a", "1"),
                new BasicNameValuePair("b", "x y"), new BasicNameValuePair("gone", null));

        CommonBeanInLib bean = (CommonBeanInLib) api.doHttpRequest(post, new CommonParsesInLib());

        RecordingServer.Received r = server.requests.get(0);
        assertEquals("POST", r.method);
        // Form encoding turns the space into + and the gone pair is absent.
        assertEquals("a=1&b=x+y", r.body);
        assertEquals("42", r.header("uid"));
        assertEquals("tk", r.header("token"));
        assertEquals("a=b", r.header("Cookie"));
        assertEquals(0, bean.getCode());
        assertEquals("成功", bean.getCodeMsg());
        // The data part is read with nextValue, which here yields the object holding n = 7.
        assertEquals(7, ((JSONObject) bean.getData().nextValue()).getInt("n"));
    }

    @Test
    public void getCarriesTheParametersInTheQueryAndFollowsARedirect() throws Exception {
        HttpGet get = api.createHttpGet(server.url("/moved"), new BasicNameValuePair("city", "北京"));

        CommonBeanInLib bean = (CommonBeanInLib) api.doHttpRequest(get, new CommonParsesInLib());

        // The GET parameter is UTF-8 percent-encoded into the query of the first request, the one
        // to /moved.
        assertEquals("city=%E5%8C%97%E4%BA%AC", server.requests.get(0).query);
        // The second request went to the redirect target, so the bean came from /bean.
        assertEquals("/bean", server.requests.get(1).path);
        assertEquals(0, bean.getCode());
    }

    @Test
    public void errorStatusesEndInCommHttpException() throws Exception {
        try {
            api.doHttpRequest(api.createHttpGet(server.url("/down")), new CommonParsesInLib());
            fail();
        } catch (CommHttpException e) {
            // A 500 gives a fixed message that carries the status code.
            assertEquals("服务器正在维护：500, 重试...", e.getMessage());
        }
        try {
            api.doHttpRequest(api.createHttpGet(server.url("/other")), new CommonParsesInLib());
            fail();
        } catch (CommHttpException e) {
            // For a 400, the text of the response body is kept as the exception's extra.
            assertEquals("bad params", e.getExtra());
        }
        try {
            // the client itself follows redirects of a GET only
            api.doHttpRequest(api.createHttpPost(server.url("/loop")), new CommonParsesInLib());
            fail();
        } catch (CommHttpException e) {
            // after /down and /other: the first request and three redirects, then it gives up
            assertEquals(2 + 4, server.requests.size());
        }
    }

    @Test
    public void aFailureAfterARedirectKeepsItsOwnException() throws Exception {
        try {
            // The redirect of this POST is followed by the api, and the 500 at /down surfaces with
            // the same message as a direct request to /down.
            api.doHttpRequest(api.createHttpPost(server.url("/movedDown")), new CommonParsesInLib());
            fail();
        } catch (CommHttpException e) {
            assertEquals("服务器正在维护：500, 重试...", e.getMessage());
        }
    }

    @Test
    public void anAnswerTheParserRefusesEndsInCommParseException() throws Exception {
        try {
            // An AbstractParser with nothing overridden refuses the answer; the result is a
            // CommParseException carrying JSONUtils.DATA_EXCEPTION as its message.
            api.doHttpRequest(api.createHttpGet(server.url("/bean")), new AbstractParser<CommonBeanInLib>() {
            });
            fail();
        } catch (CommParseException e) {
            assertEquals(JSONUtils.DATA_EXCEPTION, e.getMessage());
        }
    }

    @Test(expected = IOException.class)
    public void noServerEndsInIOException() throws Exception {
        // Binding port 0 and closing the socket yields a port that almost surely has nothing
        // listening, so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        api.doHttpRequest(api.createHttpGet("http://127.0.0.1:" + port + "/bean"), new CommonParsesInLib());
    }

    @Test
    public void theBackendSettingSendsTheRequestToTheBackendUnderTheHostName() throws Exception {
        // The property is the server's base URL. The request below names another host, yet it is
        // sent here with that host name as the first path segment.
        System.setProperty(HttpClientUtils.BACKEND_PROPERTY, server.url(""));

        CommonBeanInLib bean = (CommonBeanInLib) api.doHttpRequest(
                api.createHttpGet("https://api.example:8443/v1/bean", new BasicNameValuePair("q", "1")),
                new CommonParsesInLib());

        // the setting is process-wide: a request that an app started by an earlier test sends late
        // (its patch check) may reach this server too, so this request is looked up by its host
        RecordingServer.Received r = null;
        for (RecordingServer.Received each : new java.util.ArrayList<RecordingServer.Received>(server.requests)) {
            // A request rewritten from api.example has the host as its first path segment; if
            // several match, the last one is kept.
            if (each.path.startsWith("/api.example/")) {
                r = each;
            }
        }
        // The original path and query survive the rewrite.
        assertEquals("/api.example/v1/bean", r == null ? null : r.path);
        assertEquals("q=1", r.query);
        assertEquals(0, bean.getCode());
    }
}
