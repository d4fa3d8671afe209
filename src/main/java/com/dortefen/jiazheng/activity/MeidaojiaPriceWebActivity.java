/*
 * Web activity whose dealShouldOverrideUrlLoading hook returns false for every URL.
 */
package com.dortefen.jiazheng.activity;

import android.webkit.WebView;

public class MeidaojiaPriceWebActivity extends BaseWebActivity {

    @Override
    protected boolean dealShouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
