/*
 * Checks how APPConfig rewrites URLs by the backend system property. With the property unset, URLs
 * pass through unchanged; with it set, the original host becomes the first path segment under the
 * backend base.
 */
package com.dortefen.jiazheng.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class APPConfigTest {

    @After
    public void clearBackend() {
        // System properties are global to the JVM, so this one is cleared after each test to keep
        // later tests on the real hosts.
        System.clearProperty(APPConfig.BACKEND_PROPERTY);
    }

    @Test
    public void urlsStayWithoutBackend() {
        System.clearProperty(APPConfig.BACKEND_PROPERTY);
        assertEquals("http://service.example/api/guest/order/list", APPConfig.URLS.getOrderListUrl());
        // With no backend set, even the doubled slash in the path is kept as is.
        assertEquals("https://pay.example//api/guest/pay/balancepay?a=1",
                APPConfig.route("https://pay.example//api/guest/pay/balancepay?a=1"));
    }

    @Test
    public void backendTakesTheHostAsFirstSegment() {
        System.setProperty(APPConfig.BACKEND_PROPERTY, "http://127.0.0.1:41234/");
        assertEquals("http://127.0.0.1:41234/service.example/", APPConfig.getBaseUrl());
        assertEquals("http://127.0.0.1:41234/pay.example/api/guest/pay/status", APPConfig.URLS.getPayStatusUrl());
        // Traced: the https scheme and port 8080 are dropped, and the host user.service.example
        // becomes the first segment after the backend. Below, a bare host with a query gains a
        // slash before the question mark.
        assertEquals("http://127.0.0.1:41234/user.service.example/x?a=b",
                APPConfig.route("https://user.service.example:8080/x?a=b"));
        assertEquals("http://127.0.0.1:41234/api.example/?q=1", APPConfig.route("http://api.example?q=1"));
        // A URL already on the backend is left as it is, so routing twice changes nothing.
        String once = APPConfig.route("http://jzt.example/api/guest/pay/status");
        assertEquals(once, APPConfig.route(once));
        // Not a URL with a scheme: unchanged.
        assertEquals("api/guest/x", APPConfig.route("api/guest/x"));
    }
}
