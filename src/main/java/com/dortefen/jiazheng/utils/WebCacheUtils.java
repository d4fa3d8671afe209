/*
 * Clears a page's WebView cache, doing the heavier clear only once after markNeedClearCache has
 * set a stored flag.
 */
package com.dortefen.jiazheng.utils;

import android.content.Context;

import com.dortefen.jiazheng.views.JzWebView;

/**
 * H5缓存清理工具类
 */
public class WebCacheUtils {

    /**
     * 按需清理WebView缓存，清理后记录清理时间
     */
    public static void clearWebCache(Context context,JzWebView webView){
        // The flag is consumed here: this run passes true to clearCache, records the time under
        // clearWebCacheTime and resets the flag, so later runs pass false until the next mark.
        boolean needClear = PreferenceUtil.getBoolean2(context, "needClearCache");
        if(true == needClear){
            webView.clearCache(true);
            PreferenceUtil.putLong(context,"clearWebCacheTime", System.currentTimeMillis());
            PreferenceUtil.putBoolean(context,"needClearCache", false);
        }else{
            webView.clearCache(false);
        }
    }
    public static void markNeedClearCache(Context context){
        PreferenceUtil.putBoolean(context,"needClearCache", true);
    }
}
