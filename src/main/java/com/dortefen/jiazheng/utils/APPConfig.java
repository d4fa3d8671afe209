/*
 * Holds process-wide settings and builds each service URL from a few fixed hosts. Each getter in
 * URLS either appends a path to a routed base host (getBaseUrl, getJztBaseUrl) or routes a full
 * URL built on one of the pay, user or upload hosts. Routing reads the jiazheng.backend system
 * property on every call and never caches it, so a property set later changes the URLs that
 * getters return afterwards. The plain fields URL_HELP and searchSuggestUrl are not passed through
 * route.
 */
package com.dortefen.jiazheng.utils;

import android.os.Environment;

import java.io.File;

/**
 * Process-wide settings: build switches, the device and channel values sent with each request, and
 * the service URLs. Every URL getter passes its URL through {@link #route(String)}.
 */
public class APPConfig {

    /** Debug build: verbose request logs, crash screen instead of crash reports. */
    public static boolean isDebug = false;
    /** Test environment: Bugly's debug flag and WebView debugging. */
    public static boolean isTestMode = false;
    /** True on the first launch after install; the home screen then plays its guides. */
    public static boolean logEnabled = false;
    /** Channel id; replaced at start-up by the channel written into the package. */
    public static String env = "official";
    /** Device id (sent as the "imei" header). */
    public static String userName = "";
    /** Screen width in pixels. */
    public static int mode;
    /** Screen height in pixels. */
    public static int sourceType;
    /** OS version (sent as "mobile_version"). */
    public static String userPhone = "";
    /** Phone model (sent as "mobile_board"). */
    public static String cityCode = "";
    /** Id of the web page that last received the location. */
    public static String channel = "";
    /** Key handed to pages that share encrypted data with the app. */
    public static String encryptionKey = "";
    /** Folder that downloaded updates are saved under. */
    public static String APPPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "jiazheng" + File.separator;
    /** Help page. */
    public static String URL_HELP = "http://service.example/api/guest/help";

    /** The system property that points the app's hosts at another server. */
    public static final String BACKEND_PROPERTY = "jiazheng.backend";

    /**
     * Both hosts end in "/", so the paths appended to them in URLS carry no leading slash.
     */
    private static final String BASE_URL = "http://service.example/";
    private static final String JZT_BASE_URL = "http://jzt.example/";

    /**
     * When the system property jiazheng.backend is set, scheme://host[:port]/path?query becomes
     * &lt;backend&gt;/host/path?query; otherwise, and for a URL already on the backend or without a
     * scheme, the URL is returned unchanged.
     */
    public static String route(String url) {
        // The property is read here on each call, not once, so routing follows the current value;
        // a null url is returned as null.
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (url == null || backend == null || backend.trim().length() == 0) {
            return url;
        }
        backend = backend.trim();
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        // A URL that has already been routed comes back unchanged, so passing a getter's result to
        // route again does not nest the host twice.
        if (url.startsWith(backend + "/") || url.equals(backend)) {
            return url;
        }
        int scheme = url.indexOf("://");
        // Returns the URL unchanged when "://" is missing (-1) or stands at the very start (0),
        // since there is then no scheme to strip.
        if (scheme <= 0) {
            return url;
        }
        String rest = url.substring(scheme + 3);
        int end = rest.length();
        // The authority ends at the first of '/', '?' or '#'. For example, "a.example?x=1" gives
        // the authority "a.example" and the tail "?x=1".
        for (char c : new char[]{'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String authority = rest.substring(0, end);
        // Drops any user info before the last '@'. When there is no '@', lastIndexOf gives -1, so
        // the substring starts at 0.
        String host = authority.substring(authority.lastIndexOf('@') + 1);
        int port = host.lastIndexOf(':');
        // Strips the port only when its colon comes after any ']'. "[::1]:8080" loses ":8080", but
        // in "[::1]" the last colon is inside the brackets, so the address is kept whole.
        if (port >= 0 && host.indexOf(']') < port) {
            host = host.substring(0, port);
        }
        // An empty tail becomes "/", and "?q" becomes "/?q", so the result always has a separator
        // after the host.
        String tail = rest.substring(end);
        if (!tail.startsWith("/")) {
            tail = "/" + tail;
        }
        return backend + "/" + host + tail;
    }

    /** Host of the current service API, ending in "/". */
    public static String getBaseUrl() {
        return route(BASE_URL);
    }

    /** Host of the older service API, ending in "/". */
    public static String getJztBaseUrl() {
        // Same routing as getBaseUrl, applied to the second host. The getOld* pay getters in URLS
        // build on this host.
        return route(JZT_BASE_URL);
    }

    /**
     * URL getters grouped by feature. Each call builds its string anew from the current routing,
     * so callers should not keep results if the backend property can change.
     */
    public static class URLS {

        /**
         * These hosts are routed together with their path inside each getter, unlike the base
         * hosts, which are routed first and then have a path appended.
         */
        private static final String PAY = "https://pay.example/";
        private static final String USER = "https://user.service.example/";
        private static final String UPLOAD = "http://upload.example/";

        /**
         * A public mutable field with a fixed host that route never rewrites, unlike the getters.
         */
        public static String searchSuggestUrl = "http://api.example/api/guest/discovery/service/getSuggest";

        private static String base(String path) {
            return getBaseUrl() + path;
        }

        /**
         * Used only by the getOld* pay getters, which keep their paths on the older host.
         */
        private static String jzt(String path) {
            return getJztBaseUrl() + path;
        }

        /**
         * Inside URLS, this method hides APPConfig.getBaseUrl, so base() calls it; it delegates to
         * APPConfig.getBaseUrl, so the two give the same result.
         */
        public static String getBaseUrl() {
            return APPConfig.getBaseUrl();
        }

        // Friends
        public static String getAbFriendsUrl() {
            return base("api/guest/friend/abfriends");
        }

        public static String getWcFriendsUrl() {
            return base("api/guest/friend/wcfriends");
        }

        public static String getRelationshipStateUrl() {
            return base("api/guest/friend/relationship");
        }

        public static String getUploadAbUrl() {
            return base("api/guest/friend/uploadab");
        }

        // Activities and messages
        public static String getActivitiesUrl() {
            return base("api/guest/activity/list");
        }

        public static String getLatestActivityUrl() {
            return base("api/guest/activity/latest");
        }

        public static String getActivityShareSuccessUrl() {
            return base("api/guest/activity/sharesuccess");
        }

        public static String getSystemListUrl() {
            return base("api/guest/message/systemlist");
        }

        public static String getSystemLastUrl() {
            return base("api/guest/message/systemlast");
        }

        public static String getMessageArrivedUrl() {
            return base("api/guest/push/arrived");
        }

        public static String getMessageOpenUrl() {
            return base("api/guest/push/open");
        }

        public static String getPushDeviceUrl() {
            return base("api/guest/push/device");
        }

        // Addresses and cities
        public static String getAddressListUrl() {
            return base("api/guest/v21/user/address/list");
        }

        public static String getAddressAddUrl() {
            return base("api/guest/v21/user/address/add");
        }

        public static String getAddressUpdateUrl() {
            return base("api/guest/v21/user/address/update");
        }

        public static String getAddressDeleteUrl() {
            return base("api/guest/v21/user/address/del");
        }

        public static String getAddressSetDefaultUrl() {
            return base("api/guest/v21/user/address/setdefault");
        }

        public static String getCityListUrl() {
            return base("api/guest/city/list");
        }

        public static String getWorkerLocateUrl() {
            return base("api/guest/city/locate");
        }

        // Pay
        public static String getAlipayUrl() {
            // Routing the full URL maps it to backend + "/pay.example/api/guest/pay/alipayurl"
            // when a backend is set.
            return route(PAY + "api/guest/pay/alipayurl");
        }

        /**
         * Same URL as getAlipayUrl, under a second name.
         */
        public static String getAliPayUrl() {
            return getAlipayUrl();
        }

        public static String getWxPayParamsUrl() {
            return route(PAY + "api/guest/pay/wxpayparams");
        }

        /**
         * Same URL as getWxPayParamsUrl.
         */
        public static String getWxPayUrl() {
            return getWxPayParamsUrl();
        }

        public static String getMemberPayUrl() {
            return route(PAY + "api/guest/pay/balancepay");
        }

        public static String getPayStatusUrl() {
            return route(PAY + "api/guest/pay/status");
        }

        /**
         * The card purchase and order payment getters below share the pay host but use their own
         * paths under api/guest/pay/card and api/guest/pay/order.
         */
        public static String getAlipayBuyCardUrl() {
            return route(PAY + "api/guest/pay/card/alipayurl");
        }

        public static String getWxpayBuyCardUrl() {
            return route(PAY + "api/guest/pay/card/wxpayparams");
        }

        public static String getAlipayOrderPayUrl() {
            return route(PAY + "api/guest/pay/order/alipayurl");
        }

        public static String getWxpayOrderPayUrl() {
            return route(PAY + "api/guest/pay/order/wxpayparams");
        }

        public static String getCardPayUrl() {
            return route(PAY + "api/guest/pay/cardpay");
        }

        /**
         * Same path as getMemberPayUrl but on the older host from getJztBaseUrl, so the two can be
         * routed to different hosts.
         */
        public static String getOldBalancePayUrl() {
            return jzt("api/guest/pay/balancepay");
        }

        public static String getOldWxPayParamsUrl() {
            return jzt("api/guest/pay/wxpayparams");
        }

        public static String getOldAlipayUrl() {
            return jzt("api/guest/pay/alipayurl");
        }

        public static String getOldPayStatusUrl() {
            return jzt("api/guest/pay/status");
        }

        /**
         * Back on the base host, even though the path sits under api/guest/pay.
         */
        public static String getPaySuccessPageInfoUrl() {
            return base("api/guest/pay/successpage");
        }

        public static String getPaySuccessDivInfoUrl() {
            return base("api/guest/pay/successdiv");
        }

        public static String getPrepayInfoUrl() {
            return base("api/guest/prepay/info");
        }

        public static String getPrepayOrderDetailUrl() {
            return base("api/guest/prepay/orderdetail");
        }

        public static String getV42ToPayOrderUrl() {
            return base("api/guest/v42/topayorder");
        }

        // Orders
        public static String getOrderListUrl() {
            return base("api/guest/order/list");
        }

        public static String getOrderDetailUrl() {
            return base("api/guest/order/detail");
        }

        public static String getOrderResultCfgUrl() {
            return base("api/guest/order/resultcfg");
        }

        public static String getCheckCancelUrl() {
            return base("api/guest/order/checkcancel");
        }

        public static String getCancelOrderUrl() {
            return base("api/guest/order/cancel");
        }

        /**
         * Batch cancellation has its own path root, batchorder, not order.
         */
        public static String getCancelBatchOrderUrl() {
            return base("api/guest/batchorder/cancel");
        }

        public static String getDeleteOrderUrl() {
            return base("api/guest/order/delete");
        }

        public static String getCountDownUrl() {
            return base("api/guest/order/countdown");
        }

        public static String getBillCountUrl() {
            return base("api/guest/order/billcount");
        }

        public static String getBindCardUrl() {
            return base("api/guest/order/bindcard");
        }

        public static String getBindDiscountUrl() {
            return base("api/guest/order/binddiscount");
        }

        public static String getChangeDiscountUrl() {
            return base("api/guest/order/changediscount");
        }

        public static String getChangeNotShareDiscountUrl() {
            return base("api/guest/order/changenotsharediscount");
        }

        // Cards and coupons
        public static String getMyVipCardUrl() {
            return base("api/guest/card/myvipcard");
        }

        public static String getChangeCardUrl() {
            return base("api/guest/card/change");
        }

        public static String getMemberCardListUrl() {
            return base("api/guest/card/list");
        }

        public static String getPurchaseCardUrl() {
            return base("api/guest/card/purchase");
        }

        public static String getConsumeListUrl() {
            return base("api/guest/card/consumelist");
        }

        public static String getDiscountListUrl() {
            return base("api/guest/discount/list");
        }

        public static String getDiscountExchangeUrl() {
            return base("api/guest/discount/exchange");
        }

        // Comments and workers
        public static String getWorkerUrl() {
            return base("api/guest/worker/info");
        }

        public static String getCommentCreateUrl() {
            return base("api/guest/comment/create");
        }

        public static String getCommentAppendUrl() {
            return base("api/guest/comment/append");
        }

        public static String getCommentSignListUrl() {
            return base("api/guest/comment/signlist");
        }

        public static String getCommentSummaryUrl() {
            return base("api/guest/comment/summary");
        }

        // Sharing
        public static String getShareUrl() {
            return base("api/guest/share/info");
        }

        public static String getShareSuccessUrl() {
            return base("api/guest/share/success");
        }

        public static String getShareRedbagUrl() {
            return base("api/guest/share/redbag");
        }

        public static String getShareSuccessRedbagUrl() {
            return base("api/guest/share/redbagsuccess");
        }

        // Start, home and settings
        public static String getVersionCheckUrl() {
            return base("api/guest/version/check");
        }

        public static String getStartPageListUrl() {
            return base("api/guest/startpage/list");
        }

        public static String getStartPageCounterUrl() {
            return base("api/guest/startpage/counter");
        }

        public static String getConfigCenterUrl() {
            return base("api/guest/configcenter");
        }

        public static String getHomePageRecommendUrl() {
            return base("api/guest/home/recommend");
        }

        public static String getToolboxUrl() {
            return base("api/guest/toolbox");
        }

        public static String getLifeCalendarUrl() {
            return base("api/guest/lifecalendar");
        }

        public static String getFeedbackUrl() {
            return base("api/guest/feedback");
        }

        public static String getCheckDataUrl() {
            return base("api/guest/user/checkdata");
        }

        // User
        public static String getUserInfoUrl() {
            // The user host's paths start with "user/" and have no "api/guest" prefix.
            return route(USER + "user/info");
        }

        public static String getUpdateUserUrl() {
            return route(USER + "user/update");
        }

        /**
         * Upload uses its own host and a versioned path.
         */
        public static String getUploadImgUrl() {
            return route(UPLOAD + "api/guest/v34/uploadimg");
        }

        /**
         * Same URL as getUploadImgUrl, under a second name.
         */
        public static String getUploadImageUrl() {
            return getUploadImgUrl();
        }
    }
}
