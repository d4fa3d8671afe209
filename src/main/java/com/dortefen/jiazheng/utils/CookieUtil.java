/*
 * Keeps one shared set of login and device values and turns them into cookies, both as WebView
 * cookies and as a Cookie request header. Login state (token, user id, expiry) is stored in
 * SharedPreferences by saveLogin and clearLogin, while city and location data live in UserUtils,
 * and buildParams merges both into the params map on each use. saveAndSync, setCookiesForUrl and
 * addDomainsFromArray all go through the persisted domain list, and syncAllDomains writes every
 * param as a cookie for each listed domain. setContext should be called first, since prefs reads
 * and writes, the domain list and the cookie sync all need the context.
 */
package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ralsario.lib.common.util.CommonEncodeUtils;
import com.dortefen.android.lib.commons.DeviceInfoUtils;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.jiazheng.bean.CommonBean;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.dortefen.photolib.util.StringUtils;

/**
 * Cookie的生成器
 */
public class CookieUtil {
    /**
     * Needed by every SharedPreferences access and by the WebView cookie sync; while it is null,
     * prefs reads give "" and writes are dropped.
     */
    private Context context;

    private String token;
    private String userId;
    private String tokenExpire;
    private String deviceId;
    private String appVersion;

    /**
     * Set to true by the first buildParams call; after that, token, user id and expiry come only
     * from these fields and are not reread from prefs.
     */
    private Boolean initialized = false;
    /**
     * Null until initDomains runs; then it holds the domains that cookies are written to, in
     * insertion order, with addDomainIfAbsent keeping new entries unique.
     */
    private ArrayList<String> domains;
    private static CookieUtil instance;

    /**
     * Maps cookie name to value; buildParams fills it and reuses it on later calls, overwriting
     * entries but never removing any.
     */
    private Map<String, String> params = null;

    private static String domainArrayPrefsName = "CookieUtilDomainArray";

    /**
     * Zero means not computed yet; getExpireYear stores the year here once.
     */
    private int cookieYear = 0;

    private CookieUtil() {

    }

    /**
     * Does its work only while domains is null: it loads the stored domains, adds the three
     * built-in ones if missing, and saves only when one was added. If context is still null at
     * that point, the list starts with no stored entries and is not reloaded later.
     */
    private void initDomains() {
        try {
            if (domains == null) {
                Boolean needSave = false;
                loadDomains();
                needSave |= addDomainIfAbsent(".homeservice.example");
                needSave |= addDomainIfAbsent(".homeservice-test.example");
                needSave |= addDomainIfAbsent(".homeservice-corp.example");
                if (needSave)
                    saveDomains();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the list as a count under "EnvironNums" plus one "item_i" entry per index; items from
     * a longer earlier list stay in prefs, but loadDomains reads only up to the count.
     */
    private void saveDomains() {
        try {
            if (domains != null && context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences(domainArrayPrefsName, Context.MODE_PRIVATE).edit();
                editor.putInt("EnvironNums", domains.size());
                for (int i = 0; i < domains.size(); i++) {
                    editor.putString("item_" + i, domains.get(i));
                }
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from the count and item_i keys written by saveDomains; with no context or
     * nothing saved, the list is empty.
     */
    private void loadDomains() {
        domains = new ArrayList<String>();
        if (context != null) {
            SharedPreferences rUserPref = context.getSharedPreferences(domainArrayPrefsName, Context.MODE_PRIVATE);
            int domainNums = rUserPref.getInt("EnvironNums", 0);
            for (int i = 0; i < domainNums; i++) {
                String domain = rUserPref.getString("item_" + i, null);
                domains.add(domain);
            }
        }
    }

    /**
     * Uses prefName both as the preference file name and as the key inside it; any failure, such
     * as a null context, gives "".
     */
    private String readPref(String prefName) {
        String result = "";
        try {
            SharedPreferences rUserPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            result = rUserPref.getString(prefName, "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses the same file-and-key layout as readPref; apply() writes asynchronously, and failures
     * are silently ignored.
     */
    private void writePref(String prefName, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            editor.putString(prefName, value);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the current year plus ten, but never less than 2025, and computes it only once: a
     * getYear() of 120 gives cy = 1900 + 10 + 120 = 2030, which is stored. setCookies uses this as
     * the Expires year.
     */
    private int getExpireYear() {
        int cy = cookieYear;
        if (cookieYear <= 0) {
            // Date.getYear() 返回的是相对 1900 年的偏移
            cy = 1900 + 10 + (new Date(System.currentTimeMillis())).getYear();
            cookieYear = cy > 2025 ? cy : 2025;
        }
        return cookieYear;
    }

    // 单例模式
    public static CookieUtil getInstance() {
        if (instance == null) {
            instance = new CookieUtil();
        }
        return instance;
    }

    /**
     * Scans the list with equals and returns true only when newDomain was appended, so callers can
     * OR the results to decide whether to save.
     */
    private Boolean addDomainIfAbsent(String newDomain) {
        Boolean exists = false;
        for (String domain : domains) {
            if (domain.equals(newDomain)) {
                exists = true;
                break;
            }
        }
        if (!exists)
            domains.add(newDomain);
        return !exists;
    }

    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /*
     * 往webview里面添加cookie
     */
    private void saveAndSync() {
        initDomains();
        // Prefs are written before buildParams because its first call reloads token, user id and
        // expiry from prefs; this order lets that reload see the new values. After clearLogin,
        // each value is stored as "".
        writePref("CookieUtil_djfrttok", nullToEmpty(token));
        writePref("CookieUtil_djfrtuid", nullToEmpty(userId));
        writePref("CookieUtil_djfrtexpire", nullToEmpty(tokenExpire));
        buildParams();
        syncAllDomains();
    }

    /**
     * Rebuilds params on every call from the fields, UserUtils and APPConfig; only the first call
     * also loads the device id, the app version and the stored login values. Conditional entries
     * such as dj_cityname keep their value from an earlier call when the condition later fails,
     * because nothing is removed.
     */
    private void buildParams() {
        if (!initialized) {
            initialized = true;
            deviceId = StringUtils.isEmpty(APPConfig.userName) ? MyHelp.getDeviceId(context)
                    : APPConfig.userName;

            // When UserUtils has no app version yet, seeds it from
            // DeviceInfoUtils.getVersionString so both version cookies carry a value.
            if (com.dortefen.android.lib.commons.StringUtils.isEmptyNull(UserUtils.getInstance().getAppVersion())) {
                UserUtils.getInstance().setVersion(DeviceInfoUtils.getVersionString(context));
            }
            appVersion = UserUtils.getInstance().getAppVersion();

            token = readPref("CookieUtil_djfrttok");
            userId = readPref("CookieUtil_djfrtuid");
            tokenExpire = readPref("CookieUtil_djfrtexpire");
        }
        if (params == null)
            params = new HashMap<String, String>();
        params.put("djfrttok", nullToEmpty(token));
        params.put("djfrtuid", nullToEmpty(userId));
        params.put("djfrtexp", nullToEmpty(tokenExpire));
        params.put("djfrtappid", nullToEmpty("YOUR_APP_ID"));
        params.put("djfrtappversion", nullToEmpty(UserUtils.getInstance().getAppVersion()));
        params.put("djfrtimei", nullToEmpty(APPConfig.userName));

        // App地图定位信息
        if (StringUtils.isEmpty(UserUtils.getInstance().getGdLat())) {
            // An empty latitude sends "0,0" instead of a pair with an empty half.
            params.put("app_location", "0,0");
        } else {
            params.put("app_location", UserUtils.getInstance().getLon() + ","
                    + UserUtils.getInstance().getGdLat());
        }

        // App所处的用户分组信息
        params.put("app_usergroup", UserUtils.getInstance().getUserGroup() == null ? "" : UserUtils
                .getInstance().getUserGroup());

        // The dj_ values pass through CommonEncodeUtils.urlEncode; setCookies and
        // buildCookieHeader join values with semicolons, so a raw semicolon in a value would cut
        // it short.
        params.put("dj_psuid", CommonEncodeUtils.urlEncode(nullToEmpty(userId)));
        params.put("dj_pstoken", CommonEncodeUtils.urlEncode(nullToEmpty(token)));
        params.put("dj_pstokenexp", CommonEncodeUtils.urlEncode(nullToEmpty(tokenExpire)));
        params.put("dj_appname", CommonEncodeUtils.urlEncode(nullToEmpty("YOUR_APP_ID")));
        params.put("dj_current_cityid",
                CommonEncodeUtils.urlEncode(UserUtils.getInstance().getCityId()));
        params.put("dj_current_cityname",
                CommonEncodeUtils.urlEncode(UserUtils.getInstance().getCityName()));
        params.put("dj_current_location_detail",
                CommonEncodeUtils.urlEncode(UserUtils.getInstance().getDjCurrentLocationDetail()));
        params.put("dj_current_location",
                CommonEncodeUtils.urlEncode(UserUtils.getInstance().getGdLon() + ","
                        + UserUtils.getInstance().getLat()));
        params.put("dj_os", "android");
        params.put("dj_usergroup",
                UserUtils.getInstance().getUserGroup() == null ? ""
                        : CommonEncodeUtils.urlEncode(UserUtils.getInstance().getUserGroup()));
        params.put("dj_appchannel", CommonEncodeUtils.urlEncode(APPConfig.env));
        params.put("dj_appid", CommonEncodeUtils.urlEncode("1"));
        params.put("dj_appversion",
                CommonEncodeUtils.urlEncode(nullToEmpty(UserUtils.getInstance().getAppVersion())));
        params.put("dj_imei", CommonEncodeUtils.urlEncode(APPConfig.userName));
        params.put("dj_scwidth", CommonEncodeUtils.urlEncode(String.valueOf(APPConfig.mode)));
        params.put("dj_scheight",
                CommonEncodeUtils.urlEncode(String.valueOf(APPConfig.sourceType)));

        if (!TextUtils.isEmpty(UserUtils.getInstance().getAddressCityName())) {
            params.put("dj_cityname",
                    CommonEncodeUtils.urlEncode(UserUtils.getInstance().getAddressCityName()));
        }
        // Here "0" is treated like an empty id, so no dj_cityid is put for it; the same applies to
        // dj_addr_id below.
        if (!TextUtils.isEmpty(UserUtils.getInstance().getAddressCityId())
                && !"0".equals(UserUtils.getInstance().getAddressCityId())) {//增加对于 0 进行判断
            params.put("dj_cityid",
                    CommonEncodeUtils.urlEncode(UserUtils.getInstance().getAddressCityId()));
        }
        if (!TextUtils.isEmpty(UserUtils.getInstance().getAddressLocationDetail())) {
            params.put("dj_location_detail",
                    CommonEncodeUtils.urlEncode(UserUtils.getInstance().getAddressLocationDetail()));
        }
        if (!TextUtils.isEmpty(UserUtils.getInstance().getAddressAddrId())
                && !"0".equals(UserUtils.getInstance().getAddressAddrId())) {//增加对于 0 进行判断
            params.put("dj_addr_id",
                    CommonEncodeUtils.urlEncode(UserUtils.getInstance().getAddressAddrId()));
        }
        if (!TextUtils.isEmpty(UserUtils.getInstance().getAddressLocation())) {
            params.put("dj_location",
                    CommonEncodeUtils.urlEncode(UserUtils.getInstance().getAddressLocation()));
        }
        params.put("dj_bideviceid", CommonEncodeUtils.urlEncode(MyHelp.generateDeviceId()));
    }

    /**
     * One exception, for example from CookieManager, ends the loop and leaves the later domains
     * unsynced; it is only printed.
     */
    private void syncAllDomains() {
        try {
            for (String domain : domains) {
                setCookies(domain);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the list and params exist before adding the domain, then resyncs every known
     * domain, not just the new one.
     */
    private void addDomainCookies(String domain) {
        initDomains();
        buildParams();
        if (addDomainIfAbsent(domain))
            saveDomains();
        syncAllDomains();
    }

    @SuppressWarnings("deprecation")
    private void setCookies(String domain) {
        // createInstance must run before CookieSyncManager.getInstance() below, which throws if no
        // instance was created; the final sync flushes the cookies.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each entry becomes its own cookie, e.g. "dj_os=android;Domain=<domain>;Expires= 31 Dec
        // 2030 23:59:59 GMT;path=/".
        for (String key : params.keySet()) {
            String cookie = key + "=";
            cookie += params.get(key);
            cookie += ";Domain=" + domain;
            int year = getExpireYear();
            cookie += ";Expires= 31 Dec " + year + " 23:59:59 GMT";
            cookie += ";path=/";
            cookieManager.setCookie(domain, cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 设置Context主要用于写入持久化存储
     */
    public void setContext(Context cont) {
        this.context = cont;
    }

    /**
     * 为对应的网址添加Cookie
     */
    public void setCookiesForUrl(String url) {
        try {
            java.net.URL urlObj = new java.net.URL(url);

            String topDomain = "";
            Boolean noOp = false;
            String host = urlObj.getHost();
            // This local array shadows the domains field. With more than two labels and a
            // non-numeric last label, three labels are kept when the second-to-last is under four
            // characters and not "58", so "x.y.abc.def" gives ".y.abc.def"; otherwise two are
            // kept, so "x.abcd.ef" gives ".abcd.ef". When StringUtils.isNumeric accepts the last
            // label, or there are two labels or fewer, the plain host is used.
            String[] domains = host.split("\\.");
            if (domains.length > 2) {
                int index = domains.length - 1;
                int index2 = index - 1;
                if (StringUtils.isNumeric(domains[index])) {
                    noOp = true;
                } else {
                    if (domains[index2].length() < 4
                            && !domains[index2].equals("58")) {
                        topDomain = "." + domains[index2 - 1] + "." + domains[index2] + "."
                                + domains[index];
                    } else {
                        topDomain = "." + domains[index2] + "." + domains[index];
                    }
                }
            } else {
                noOp = true;
            }
            if (noOp) {
                addDomainCookies(host);
            } else {
                addDomainCookies(topDomain);
            }
        } catch (MalformedURLException e) {
            // The error is only logged; no domain is added and no cookies are written.
            Log.d("CookieUtil", e.toString());
            // ignore this error
        }
    }

    /**
     * buildCookieHeader rebuilds params first, so the header reflects the latest login and
     * UserUtils values; the two overloads below do the same for their request types.
     */
    public void applyCookies(HttpURLConnection conn) {
        String cookies = buildCookieHeader();
        if (cookies.length() > 0) {
            conn.setRequestProperty("Cookie", cookies);
        }

    }

    public void applyCookiesToRequest(JsonRequest<CommonBean> request) {
        String cookies = buildCookieHeader();
        if (cookies.length() > 0) {
            request.addHeader("Cookie", cookies);
        }
    }

    public void applyCookiesToRequest(org.apache.http.HttpRequest request) {
        String cookies = buildCookieHeader();
        if (cookies.length() > 0) {
            request.addHeader("Cookie", cookies);
        }
    }

    /**
     * Joins every entry as "key=value;", including a trailing semicolon, e.g.
     * "dj_os=android;dj_appid=1;"; HashMap iteration gives no fixed order.
     */
    public String buildCookieHeader() {
        buildParams();
        String cookies = "";
        for (String key : params.keySet()) {
            cookies += key;
            cookies += "=";
            cookies += params.get(key);
            cookies += ";";
        }
        return cookies;
    }

    /**
     * Does nothing without a context; entries that getString cannot read are skipped, and prefs
     * are written once, only when something new was added.
     */
    public void addDomainsFromArray(JSONArray domainArray) {
        initDomains();

        if (domainArray != null && domainArray.length() > 0 && context != null && domains != null) {
            Boolean needSave = false;
            for (int i = 0; i < domainArray.length(); i++) {
                try {
                    needSave |= addDomainIfAbsent(domainArray.getString(i));
                } catch (JSONException e) {
                }
            }
            if (needSave)
                saveDomains();
        }
    }

    /**
     * 是否已经登录
     */
    public boolean hasToken() {
        // Before the first buildParams the token field may not be loaded yet, so it is read from
        // prefs here; this does not set initialized.
        if (!initialized) {
            token = readPref("CookieUtil_djfrttok");
        }
        return !com.dortefen.android.lib.commons.StringUtils.isEmptyNull(token);
    }

    /**
     * Null arguments are stored as "" and sent as empty cookie values.
     */
    public void saveLogin(String token, String userId, String tokenExpire) {
        this.token = token;
        this.userId = userId;
        this.tokenExpire = tokenExpire;
        saveAndSync();
    }

    /**
     * Clears the fields and pushes empty login cookies to every known domain.
     */
    public void clearLogin() {
        this.token = null;
        this.userId = null;
        this.tokenExpire = null;
        saveAndSync();
    }

    /**
     * Only updates UserUtils; the cookies pick these values up on the next buildParams, e.g.
     * through buildCookieHeader or setCookiesForUrl.
     */
    public void saveLocation(String cityId, String cityName, String gdLon,
                             String latitude) {
        UserUtils.getInstance().setCityId(cityId);
        UserUtils.getInstance().setCityName(cityName);
        UserUtils.getInstance().setGdLon(gdLon);
        UserUtils.getInstance().setLat(latitude);
    }

    /**
     * Stores the location as lon + "," + lat, which is later sent as dj_location; a cId or addr_id
     * of "0" is left out of the cookies.
     */
    public void saveUserInfo(String cId, String cName, String lon, String lat, String locatDetailName, String addr_id) {
        UserUtils.getInstance().setAddressCityId(cId);
        UserUtils.getInstance().setAddressCityName(cName);
        UserUtils.getInstance().setAddressLocation(lon + "," + lat);
        UserUtils.getInstance().setAddressLocationDetail(locatDetailName);
        UserUtils.getInstance().setAddressAddrId(addr_id);
    }
}
