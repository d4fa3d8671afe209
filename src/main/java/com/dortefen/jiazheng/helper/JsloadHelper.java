/*
 * Drives JavaScript in a WebView from native code. Each notify or callback method builds a
 * javascript: URL that names a page-side function and sends it through loadUrl, which attaches the
 * request headers built in the constructor. Text arguments first go through jsString, so pay
 * results, coordinates and upload URLs are embedded as escaped single-quoted literals. The static
 * openPage does not use the held WebView; it hands a url, title and headers to PageJumpClass.
 */
package com.dortefen.jiazheng.helper;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.ThirdPayBean;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class JsloadHelper {

    private WebView webView;
    private Map<String, String> headers;

    public JsloadHelper(WebView webView) {
        this.webView = webView;
        // Header values are read once here, so later changes to app version, channel or city are
        // never sent; only lncode is refreshed, by getHeaders.
        headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip,deflate");
        headers.put("version", UserUtils.getInstance().getAppVersion());
        headers.put("caller", "djandroid");
        headers.put("imei", APPConfig.userName);
        headers.put("channelid", APPConfig.env);//渠道
        headers.put("cityid", UserUtils.getInstance().getAddressCityId());//定位城市id
        headers.put("cityname", UserUtils.getInstance().getAddressCityName());//定位城市名称
        // lncode falls back to "0" when StringUtils.isEmptyNull reports the uid from UserUtils as
        // empty or null.
        headers.put("lncode", StringUtils.isEmptyNull(UserUtils.getInstance().getUidMi())?"0":UserUtils.getInstance().getUidMi());
    }


    /**
     * @return 返回参数信息
     */
    public Map<String, String> getHeaders() {
        // Rewrites lncode on every call, so a uid set after construction reaches the next loaded
        // URL; the same map object is returned by every call.
        if (headers != null) {
            headers.put("lncode", StringUtils.isEmptyNull(UserUtils.getInstance().getUidMi()) ? "0" : UserUtils.getInstance().getUidMi());
        }
        return headers;
    }

    public void loadUrl(String url){
        webView.loadUrl(url,getHeaders());
    }

    public void notifyRightButtonClicked() {
        loadUrl("javascript:rightButtonClicked()");
    }

    public void setUnReadNum2(int number) {
        // number is an int, so it is concatenated directly without jsString.
        loadUrl("javascript:setUnReadNum(" + number + ")");
    }

    public void notifyBackButtonClicked() {
        loadUrl("javascript:backButtonClicked()");
    }


    public void uploadImageCallBack2(String url) {
        String js = "javascript:uploadImageCallBack('" + jsString(url) + "')";
        Log.d("xxx", "webJsBackUploadImgClicked:" + js);
        loadUrl(js);
    }

    /**
     * 分享结果
     */
    public void shareSuccess2(String status) {
        String js = "javascript:shareSuccess('" + jsString(status) + "','0','0')";
        loadUrl(js);
    }

    public void notifyDjPayResult(CommonBean comm) {

        String js = "javascript:dj_payresult('" + jsString(comm.getCode()) + "','" + jsString(comm.getCodeMsg()) +"')";
        loadUrl(js);
    }

    public void receiveLatAndLng(String bdlat, String bdlng, String gdlat, String gdlng) {

        // Both calls travel in one URL: after the semicolon, the second javascript: prefix parses
        // as a JavaScript label, so dj_receivelatAndlng runs first, then dj_receiveGDLatAndlng.
        String js = "javascript:dj_receivelatAndlng('" + jsString(bdlat) + "','" + jsString(bdlng)
                + "');" + "javascript:dj_receiveGDLatAndlng('" + jsString(gdlat) + "','"
                + jsString(gdlng) + "')";
        loadUrl(js);
    }

    public void notifyThirdPayResult(ThirdPayBean payBean) {
        String js = "javascript:payResult('" + jsString(payBean.getCode())
                + "','" + jsString(payBean.getMsg()) + "')";
        loadUrl(js);
    }

    public void checkGps2() {
        String js = "javascript:checkGps()";

        loadUrl(js);
    }

    public void notifyWebViewDidAppear() {
        loadUrl("javascript:webViewDidAppear()");
    }

    public void sendTitle() {
        // Reads the innerHTML of the page's first title element and passes it to
        // window.ralsario.onGetTitle, so that object must exist in the page.
        String js = "javascript:window.ralsario.onGetTitle(document.getElementsByTagName('title')[0].innerHTML);";
        loadUrl(js);
    }

    public void notifyTitleForRightButton() {
        String js = "javascript:titleForRightButton()";
        loadUrl(js);
    }


    public static void openPage(Context context, String title, String url, Map headers) {
        // The call takes url before title, the reverse of this method's parameters.
        PageJumpClass.getInstance().showWebWithNativeParams(context,url,title,headers);
    }

    private static String jsString(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The c < 128 test is needed because isLetterOrDigit also accepts non-ASCII letters
            // and digits; those are escaped instead.
            if (c < 128 && (Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == '-' || c == '_')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }



}
