/*
 * Builds navigation requests for in-app pages and web views. Each public method fills a
 * string-keyed parameter map and picks a host name, then goes through jump2 or jumpWithParams into
 * dispatchJump. dispatchJump writes the host, flag, the fixed path "jumpPage", params and optional
 * native params onto one JumpBean and hands it to JumpManager.jumpTo. getInstance returns a single
 * instance, and every jump reuses that same bean. The web helpers mostly pass the URL through
 * MyHelp.appendCommonParams, and only showWebFull checks for scheme URLs.
 */
package com.dortefen.jiazheng.manager;

import android.content.Context;
import android.content.Intent;

import com.ralsario.lib.jump.RalsarioJumpManager;
import com.ralsario.lib.jump.JumpBack;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class PageJumpClass {


    /**
     * Stays null until the first getInstance call creates the object.
     */
    private static PageJumpClass instance = null;
    /**
     * Reused by every dispatchJump call, which overwrites its host, flag, path, params and native
     * params before each hand-off to JumpManager.
     */
    private JumpBean jumpBean = new JumpBean();

    private PageJumpClass() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PageJumpClass getInstance() {
        if (instance == null) {
            instance = new PageJumpClass();
        }
        return instance;
    }

    /**
     * Passes isMipush false, an empty order id and url, and 0 for s, so only the from value and
     * the flag change from call to call.
     */
    public void jumpToMain(Context context, int f, int flag) {
        jumpToMainActivity(context, f, flag, false, "", 0, "");
    }

    /**
     * Sends no params; the two Intent constants are combined with bitwise OR into one int flag,
     * which is carried on the bean.
     */
    public void jumpToOrderList(Context context) {
        jump2(context, "DJOrderList", null, Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Opens the mainActivity host rather than DJOrderList, with 4 as the from value and the same
     * clear-top and single-top flags.
     */
    public void jumpToOrderListFrom(Context context) {
        jumpToMain(context, 4,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void jumpToMainWithFlag(Context context, int flag) {
        jumpToMain(context, 0, flag);
    }

    /**
     * Both from and flag are 0, so no Intent flag bits are set.
     */
    public void jumpToMainDefault(Context context) {
        jumpToMain(context, 0, 0);
    }

    /**
     * The five arguments go in under the keys from, isMipush, orderid, s and url; the ints and the
     * boolean are boxed into the map.
     */
    public void jumpToMainActivity(Context context, int f, int flag, boolean isMipush, String orderid, int s, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", f);
        params.put("isMipush", isMipush);
        params.put("orderid", orderid);
        params.put("s", s);
        params.put("url", url);
        jump2(context, "mainActivity", params, flag);
    }

    /**
     * The OrderBean goes into the map as one object under the key from OrderBean.OrderBeanTag, not
     * as separate fields.
     */
    public void jumpToOrderResult(Context context, OrderBean orderBean) {
        Map<String, Object> params = new HashMap<>();
        params.put(OrderBean.OrderBeanTag, orderBean);
        jumpWithParams(context, "orderresult", params);
    }


    /**
     * Every boolean is false and flag is 0, so only title, url and type vary, and scheme URLs
     * still take showWebFull's scheme branch.
     */
    public void showWebWithType(Context context, String title, String url, int type) {
        showWebFull(context, title, url, type, false, false, false, false, false, false, 0);
    }

    /**
     * Does not go through showWebFull, so a scheme URL is not inspected. It is put straight into
     * the showWebg params with an empty title, type 0 and every boolean false.
     */
    public void showWebByUrl(final Context context, String url) {
        Map<String, Object> params = new HashMap<>();
        // appendCommonParams runs twice, once for the null check and once for the value; a null
        // result is stored as an empty string. The same pattern recurs in the helpers below.
        params.put("url", MyHelp.appendCommonParams(url) == null ? "" : MyHelp.appendCommonParams(url));
        params.put("title", "");
        params.put("type", 0);
        params.put("isMyCollection", false);
        params.put("issuyun", false);
        params.put("isSearch", false);
        params.put("isDumpHTMLWeb", false);
        params.put("isDumpThirdWeb", false);
        params.put("ShowMainTitle", false);
        jump2(context, "showWebg", params, 0);
    }

    public void showWebWithTitle(Context context, String title, String url) {
        showWebFull(context, title, url, 0, false, false, false, false, false, false, 0);
    }

    public void showWebWithOptions(Context context, String title, String url, int type, boolean isMyCollection, boolean issuyun, boolean isSearch) {
        showWebFull(context, title, url, type, isMyCollection, issuyun, isSearch, false, false, false, 0);
    }

    /**
     * Has three outcomes. A URL starting with the showWeb scheme prefix is unwrapped to its url
     * query parameter and opened in showWebg. Any other scheme URL goes to
     * RalsarioJumpManager.jump2Native. A non-scheme URL is opened in showWebg as given.
     */
    public void showWebFull(final Context context, String title, String url, int type, boolean isMyCollection, boolean issuyun, boolean isSearch, boolean isDumpHTMLWeb, boolean isDumpThirdWeb, boolean ShowMainTitle, int flag) {
        if (UrlUtils.isSchemeUrl(url)) {
            // Only this prefix is unwrapped here; any other scheme URL falls to jump2Native in the
            // else branch.
            if (url.startsWith("ralsario://showWeb")) {
                String normalUrl = UrlUtils.getParameter(url, "url");
                Map<String, Object> params = new HashMap<>();
                // A non-zero type is appended to the extracted URL as a query, so type 3 adds
                // type=3 through UrlUtils.appendQuery. Type 0 leaves the extracted URL unchanged.
                String newUrl = type != 0 ? UrlUtils.appendQuery(normalUrl, "type=" + type) : normalUrl;
                params.put("url", MyHelp.appendCommonParams(newUrl) == null ? "" : MyHelp.appendCommonParams(newUrl));
                params.put("title", title == null ? "" : title);
                params.put("type", type);
                params.put("isMyCollection", isMyCollection);
                params.put("issuyun", issuyun);
                params.put("isSearch", isSearch);
                params.put("isDumpHTMLWeb", isDumpHTMLWeb);
                params.put("isDumpThirdWeb", isDumpThirdWeb);
                params.put("ShowMainTitle", ShowMainTitle);
                jump2(context, "showWebg", params, flag);
            } else {
                // The callback passes the string it receives to JumpManager.openUrl with the same
                // context. The anonymous class captures context, which is why the parameter is
                // declared final.
                RalsarioJumpManager.jump2Native(context, url, new JumpBack() {
                    @Override
                    public void jump(String s) {
                        JumpManager.getInstance().openUrl(context, s);
                    }
                });
            }
        } else {
            Map<String, Object> params = new HashMap<>();
            // url itself is reassigned, so the appendCommonParams calls on the next line see the
            // URL with type added.
            if (type != 0) url = UrlUtils.appendQuery(url, "type=" + type);
            params.put("url", MyHelp.appendCommonParams(url) == null ? "" : MyHelp.appendCommonParams(url));
            params.put("title", title == null ? "" : title);
            params.put("type", type);
            params.put("isMyCollection", isMyCollection);
            params.put("issuyun", issuyun);
            params.put("isSearch", isSearch);
            params.put("isDumpHTMLWeb", isDumpHTMLWeb);
            params.put("isDumpThirdWeb", isDumpThirdWeb);
            params.put("ShowMainTitle", ShowMainTitle);
            jump2(context, "showWebg", params, flag);
        }
    }

    /**
     * The style string is passed through, no boolean flags are set and scheme URLs are not
     * special-cased, unlike showWebFull.
     */
    public void showWebWithStyle(Context context, String title, String url, int type, String style) {
        Map<String, Object> params = new HashMap<>();
        String newUrl = type != 0 ? UrlUtils.appendQuery(url, "type=" + type) : url;
        params.put("url", MyHelp.appendCommonParams(newUrl) == null ? "" : MyHelp.appendCommonParams(newUrl));
        params.put("title", title == null ? "" : title);
        params.put("type", type);
        params.put("style", style);
        jump2(context, "showWebg", params, 0);
    }

    /**
     * style is read from the url's own style query parameter before common params are added.
     * nativeParams travel to dispatchJump next to params.
     */
    public void showWebWithNativeParams(final Context context, String title, String url, Map<String, Object> nativeParams) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", MyHelp.appendCommonParams(url) == null ? "" : MyHelp.appendCommonParams(url));
        params.put("title", title == null ? "" : title);
        params.put("style", UrlUtils.getParameter(url, "style"));
        dispatchJump(context, "showWebg", params, 0, nativeParams);
    }

    /**
     * Sends style as the string "2" to the showWebIntegral host instead of showWebg.
     */
    public void showWebIntegral(Context context, String title, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", MyHelp.appendCommonParams(url) == null ? "" : MyHelp.appendCommonParams(url));
        params.put("title", title == null ? "" : title);
        params.put("style", "2");
        jump2(context, "showWebIntegral", params, 0);
    }

    /**
     * The URL goes into the map exactly as given, without appendCommonParams, so a null url stays
     * null here.
     */
    public void showWideViewPortWeb(Context context, String title, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("title", title == null ? "" : title);
        params.put("type", 0);
        params.put("isMyCollection", false);
        params.put("issuyun", false);
        params.put("isSearch", false);
        params.put("isDumpHTMLWeb", false);
        params.put("isDumpThirdWeb", false);
        params.put("ShowMainTitle", false);
        jump2(context, "showWideViewPortWeb", params, 0);
    }

    /**
     * title is empty and url is not modified; only type varies between calls.
     */
    public void showThirdOrderDetailWeb(Context context, String url, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("title", "");
        params.put("type", type);
        params.put("isMyCollection", false);
        params.put("issuyun", false);
        params.put("isSearch", false);
        params.put("isDumpHTMLWeb", false);
        params.put("isDumpThirdWeb", false);
        params.put("ShowMainTitle", false);
        jumpWithParams(context, "ThirdOrderDetailWebActivity", params);
    }

    /**
     * Delegates with isSearch false.
     */
    public void showWebThird(Context context, String title, String url, int type, String key, String phone) {
        showWebThirdWithSearch(context, title, url, type, key, phone, false);
    }


    /**
     * key and phone are added to the usual web flags exactly as given, including null values.
     */
    public void showWebThirdWithSearch(Context context, String title, String url, int type, String key, String phone, boolean isSearch) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", MyHelp.appendCommonParams(url) == null ? "" : MyHelp.appendCommonParams(url));
        params.put("title", title == null ? "" : title);
        params.put("type", type);
        params.put("isMyCollection", false);
        params.put("issuyun", false);
        params.put("isSearch", isSearch);
        params.put("isDumpHTMLWeb", false);
        params.put("isDumpThirdWeb", false);
        params.put("ShowMainTitle", false);
        params.put("key", key);
        params.put("phone", phone);
        jumpWithParams(context, "webthird", params);
    }

    /**
     * Type 104 keeps the URL as given, while every other type passes it through
     * appendCommonParams. style here is the integer 1, whereas showWebIntegral uses the string
     * "2".
     */
    public void showWebManicure(Context context, String title, String url, int type, boolean islight, String key, String phone, String pid) {
        Map<String, Object> params = new HashMap<>();
        if (type == 104) {
            params.put("url", url);
        } else {
            params.put("url", MyHelp.appendCommonParams(url) == null ? "" : MyHelp.appendCommonParams(url));
        }
        params.put("title", title == null ? "" : title);
        params.put("type", type);
        params.put("key", key);
        params.put("phone", phone);
        params.put("pid", pid);
        params.put("style", 1);
        jumpWithParams(context, "webmanicure1", params);
    }

    /**
     * Passes url unmodified and the style string as given to the webthird host.
     */
    public void showWebThirdWithStyle(Context context, String title, String url, int type, String style, String key, String phone) {
        Map<String, Object> params = new HashMap<>();
        if (type == 104) {
            params.put("url", url);
        } else {
            params.put("url", url);
        }
        params.put("title", title == null ? "" : title);
        params.put("type", type);
        params.put("style", style);
        params.put("key", key);
        params.put("phone", phone);
        jumpWithParams(context, "webthird", params);
    }


    /**
     * Forwards with the style string "0".
     */
    public void showWebManicureSimple(Context context, String title, String url, int type, boolean islight, String key, String phone) {
        showWebThirdWithStyle(context, title, url, type, "0", key, phone);
    }


    /**
     * Hands the caller's map and flag straight to jump2 under the myCoupon host.
     */
    public void showCoupon(Context context, Map<String, Object> params, int flag) {
        jump2(context, "myCoupon", params, flag);
    }


    /**
     * Same as dispatchJump with no native params.
     */
    private void jump2(Context context, String host, Map<String, Object> params, int flag) {
        dispatchJump(context, host, params, flag, null);
    }

    /**
     * Every jump in this class ends here. The bean's fields must be set before jumpTo runs,
     * because jumpTo receives the shared bean.
     */
    private void dispatchJump(Context context, String host, Map<String, Object> params, int flag, Map<String, Object> nativeParams) {
        this.jumpBean.setHost(host);
        this.jumpBean.setFlag(flag);
        this.jumpBean.setPath("jumpPage");
        this.jumpBean.setParams(params);
        this.jumpBean.setNativeParams(nativeParams);
        JumpManager.getInstance().jumpTo(context, this.jumpBean);
    }

    /**
     * Fixes the flag at 0.
     */
    private void jumpWithParams(Context context, String host, Map<String, Object> params) {
        jump2(context, host, params, 0);
    }

    /**
     * The query is built by string concatenation onto targetUrl, so target p with id 7 and phone 5
     * gives p?accountId=7&phone=5. A null id or phone becomes the text null. This method uses the
     * showWeb host, not showWebg, and sets no title.
     */
    public void showWebWithAccount(Context context, String targetUrl, String id, String phone, Map<String, Object> nativeParams) {
        Map params = new HashMap();
        params.put("url", targetUrl + "?accountId=" + id + "&phone=" + phone);
        params.put("issuyun", false);
        params.put("isSearch", false);
        params.put("isDumpHTMLWeb", false);
        params.put("isDumpThirdWeb", false);
        dispatchJump(context, "showWeb", params, 0, nativeParams);
    }

    /**
     * Nulls are replaced with empty strings so the query never contains the text null. For
     * example, cityId null and phone 5 append ?cityId=&phone=5 to the URL resolved for
     * disCardType.
     */
    public void showDisCardWeb(Context context, String phone, String cityId) {
        if (phone == null) {
            phone = "";
        }

        if (cityId == null) {
            cityId = "";
        }

        Map params = new HashMap();
        params.put("url", MyHelp.resolveUrl(context, "disCardType") + "?cityId=" + cityId + "&phone=" + phone);
        params.put("issuyun", false);
        params.put("isSearch", false);
        params.put("isDumpHTMLWeb", false);
        params.put("isDumpThirdWeb", false);
        this.jumpWithParams(context, "showWeb", params);
    }

    /**
     * Builds the same URL as showDisCardWeb but calls dispatchJump directly so that nativeParams
     * reach the bean.
     */
    public void showDisCardWebWithParams(Context context, String phone, String cityId, Map<String, Object> nativeParams) {
        if (phone == null) {
            phone = "";
        }

        if (cityId == null) {
            cityId = "";
        }

        Map params = new HashMap();
        params.put("url", MyHelp.resolveUrl(context, "disCardType") + "?cityId=" + cityId + "&phone=" + phone);
        params.put("issuyun", false);
        params.put("isSearch", false);
        params.put("isDumpHTMLWeb", false);
        params.put("isDumpThirdWeb", false);
        this.dispatchJump(context, "showWeb", params, 0, nativeParams);
    }

    /**
     * A null accountId becomes empty, which leaves a bare accountId= at the end of the privilege
     * URL.
     */
    public void showPrivilegeWeb(Context context, String accountId) {
        if (accountId == null) {
            accountId = "";
        }

        Map params = new HashMap();
        params.put("url", MyHelp.resolveUrl(context, "privilege") + "?accountId=" + accountId);
        params.put("issuyun", false);
        params.put("isSearch", false);
        params.put("isDumpHTMLWeb", false);
        params.put("isDumpThirdWeb", false);
        this.jumpWithParams(context, "showWeb", params);
    }

    /**
     * Uses the URL resolved for vipHelp with no query added.
     */
    public void showVipHelpWeb(Context context) {
        Map params = new HashMap();
        params.put("url", MyHelp.resolveUrl(context, "vipHelp"));
        params.put("issuyun", false);
        params.put("isSearch", false);
        params.put("isDumpHTMLWeb", false);
        params.put("isDumpThirdWeb", false);
        this.jumpWithParams(context, "showWeb", params);
    }
}
