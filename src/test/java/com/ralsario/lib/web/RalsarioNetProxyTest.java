package com.ralsario.lib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.Looper;

import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.APPConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * GET/POST through RalsarioNetProxy reach the backend stand-in and hand the answer to
 * SuccessCallBack on the main thread, or the error to FailureCallBack; a download reports start,
 * progress and completion.
 */
@RunWith(RobolectricTestRunner.class)
public class RalsarioNetProxyTest extends AppTestSupport {

    /** The host runs no loop inside a main-thread message (SafeModeLoop). */
    @Before
    public void leaveOutCrashGuardLoop() {
        SafeModeLoop.takeOut();
    }

    @Test
    public void getAndPostHandTheAnswerToSuccessCallBack() throws Exception {
        // The same request is sent once by GET and once by POST.
        for (final boolean post : new boolean[]{false, true}) {
            Map<Object, Object> params = new HashMap<>();
            params.put("curver", "0.9");
            Map<String, String> heads = new HashMap<>();
            heads.put("version", "0.9");
            // A version check with curver 0.9; the expected answer has code 0 and data.type 1.
            RalsarioRequset requset = new RalsarioRequset.Builder().url(APPConfig.URLS.getVersionCheckUrl())
                    .params(params).heads(heads).build();
            final Object[] answer = new Object[1];
            final Thread[] thread = new Thread[1];
            SuccessCallBack success = new SuccessCallBack() {
                @Override
                public void onSuccess(Object result) {
                    answer[0] = result;
                    thread[0] = Thread.currentThread();
                }
            };
            FailureCallBack failure = new FailureCallBack() {
                @Override
                public void onFailure(String error) {
                    // Storing the failure as an AssertionError also ends the await, and the
                    // instanceof check then fails with the error's message.
                    answer[0] = new AssertionError(error);
                }
            };
            if (post) {
                RalsarioNetProxy.postProxy(requset, success, failure);
            } else {
                RalsarioNetProxy.getProxy(requset, success, failure);
            }
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answer[0] != null;
                }
            });
            assertTrue(String.valueOf(answer[0]), answer[0] instanceof String);
            JSONObject json = new JSONObject((String) answer[0]);
            assertEquals(0, json.getInt("code"));
            assertEquals(1, json.getJSONObject("data").getInt("type"));
            // The success callback ran on the main looper's thread.
            assertEquals(Looper.getMainLooper().getThread(), thread[0]);
        }
    }

    @Test
    public void aParameterValueReachesTheRequestUrlWhole() {
        Map<Object, Object> params = new HashMap<>();
        // The value holds a space, "&" and non-ASCII text, so getParamUrl must encode it;
        // otherwise "&" would split it into two parameters.
        params.put("address", "3号楼 A&B座");
        String url = new RalsarioRequset.Builder().url("https://api.example/address").params(params).build().getParamUrl();
        assertEquals("3号楼 A&B座", Uri.parse(url).getQueryParameter("address"));
    }

    @Test
    public void aConnectionErrorGoesToFailureCallBack() throws Exception {
        // The error message must be non-null; the synchronous variant checks only that the failure
        // callback runs.
        assertNotNull(failureWithTheBackendClosed(new RalsarioRequset.Builder().url("https://api.example/none").build()));
    }

    @Test
    public void aSynchronousRequestsConnectionErrorGoesToFailureCallBack() throws Exception {
        failureWithTheBackendClosed(new RalsarioRequset.Builder().url("https://api.example/none")
                .synchronousRequest(true).build());
    }

    /** Sends the request while nothing listens at the backend's address; returns the error told. */
    private String failureWithTheBackendClosed(RalsarioRequset requset) throws Exception {
        String backend = System.getProperty("jiazheng.backend");
        // Nothing listens on port 1 of the loopback address, so every request fails to connect.
        System.setProperty("jiazheng.backend", "http://127.0.0.1:1");
        try {
            final String[] error = new String[1];
            final boolean[] failed = new boolean[1];
            RalsarioNetProxy.getProxy(requset,
                    new SuccessCallBack() {
                        @Override
                        public void onSuccess(Object result) {
                            // Any success here fails the test.
                            fail("no answer came");
                        }
                    }, new FailureCallBack() {
                        @Override
                        public void onFailure(String message) {
                            error[0] = message;
                            failed[0] = true;
                        }
                    });
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return failed[0];
                }
            });
            return error[0];
        } finally {
            System.setProperty("jiazheng.backend", backend);
        }
    }

    @Test
    public void aDownloadReportsStartProgressAndCompletion() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/app.apk");
        long[] total = new long[1];
        assertEquals("[start, progress, completed]",
                download(target, "https://download.example/jiazheng/jiazheng-1.0.apk", total).toString());
        assertEquals(1200000L, total[0]);
        assertEquals(1200000L, target.length());
    }

    @Test
    public void aDownloadThatTheServerDoesNotFindFails() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/none.apk");
        // A missing file gives only "failure", with no start or progress.
        assertEquals("[failure]", download(target, "https://download.example/jiazheng/none.apk", new long[1]).toString());
    }

    /** Downloads the URL into the file; returns the events told, once it completed or failed. */
    private List<String> download(File target, String url, final long[] total) throws Exception {
        final List<String> events = new ArrayList<>();
        RalsarioRequset requset = new RalsarioRequset.Builder().filePath(target.getAbsolutePath()).url(url).build();
        RalsarioNetProxy.downloadFile(requset, new DownloadCallBack() {
            @Override
            public void onDownloadCompleted() {
                events.add("completed");
            }

            @Override
            public void onDownloadStart(long size) {
                events.add("start");
                total[0] = size;
            }

            @Override
            public void onDownloadFailure() {
                events.add("failure");
            }

            @Override
            public void onUpdateProgress(long currentSize, long size) {
                // Progress is recorded once, however many updates arrive.
                if (!events.contains("progress")) {
                    events.add("progress");
                }
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("completed") || events.contains("failure");
            }
        });
        return events;
    }

    @Test
    public void routeMakesTheHostTheFirstPathSegment() {
        String backend = System.getProperty("jiazheng.backend");
        try {
            // The host becomes the first path segment after the backend base. The scheme and port
            // 8443 are dropped, and a host with no path gets "/" before its query.
            System.setProperty("jiazheng.backend", "http://127.0.0.1:5000/");
            assertEquals("http://127.0.0.1:5000/api.example/a/b?x=1",
                    RalsarioNetProxy.route("https://api.example:8443/a/b?x=1"));
            assertEquals("http://127.0.0.1:5000/api.example/?x=1", RalsarioNetProxy.route("http://api.example?x=1"));
            // A URL already on the backend is left as it is.
            assertEquals("http://127.0.0.1:5000/api.example/a",
                    RalsarioNetProxy.route("http://127.0.0.1:5000/api.example/a"));
            System.clearProperty("jiazheng.backend");
            // Without the property, URLs pass through unchanged, and null stays null.
            assertEquals("https://api.example/a", RalsarioNetProxy.route("https://api.example/a"));
            assertNull(RalsarioNetProxy.route(null));
        } finally {
            System.setProperty("jiazheng.backend", backend);
        }
    }

    @Test
    public void aBeanRequestGetsTheParsedBeanAndFallsBackToTheText() {
        final Object[] got = new Object[1];
        // bean(new Answer()) makes JSON answers arrive as an Answer with its fields filled; text
        // that is not JSON arrives as the String itself.
        RalsarioRequset requset = new RalsarioRequset.Builder().url("https://api.example/x").bean(new Answer()).build();
        requset.setSuccessCallBack(new SuccessCallBack() {
            @Override
            public void onSuccess(Object result) {
                got[0] = result;
            }
        });
        requset.deliverResponse("{\"code\":3}");
        assertEquals(3, ((Answer) got[0]).code);
        requset.deliverResponse("not json");
        assertEquals("not json", got[0]);
    }

    @Test
    public void aSuccessCallBackThatThrowsIsCalledOnceAndTheFailureIsReported() {
        final List<Object> got = new ArrayList<>();
        final String[] error = new String[1];
        RalsarioRequset requset = new RalsarioRequset.Builder().url("https://api.example/x").bean(new Answer()).build();
        requset.setSuccessCallBack(new SuccessCallBack() {
            @Override
            public void onSuccess(Object result) {
                got.add(result);
                throw new IllegalStateException("no page");
            }
        });
        requset.setFailureCallBack(new FailureCallBack() {
            @Override
            public void onFailure(String message) {
                error[0] = message;
            }
        });
        requset.deliverResponse("{\"code\":3}");
        assertEquals(1, got.size());
        assertNotNull(error[0]);
    }

    /**
     * Plain target class for bean parsing; code is filled from the "code" key.
     */
    static class Answer {
        int code;
    }
}
