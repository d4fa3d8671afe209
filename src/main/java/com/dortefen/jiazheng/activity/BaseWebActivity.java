package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;

/**
 * A web page in a plain WebView under the app's title bar (the older web screens: service
 * introductions, price lists, maternity nurses). The page comes from the "webkey" extra (a
 * WebBundleBean: title, url, type and params); links of the app's own scheme open its screens,
 * others load in the page. A subclass may take links first (dealShouldOverrideUrlLoading), change
 * what back does at the first page (dealBack) and add a bar under the page (setExtraView).
 */
public class BaseWebActivity extends BaseActivity {

    protected WebView urlWeb;
    protected String web_url;
    protected String title;
    protected WebBundleBean webBean;
    protected RequestLoadingWeb mRequestLoading;
    /** The bar under the page once setExtraView has added it. */
    protected View extra_view;
    protected boolean isSetExtraView = false;
    private boolean receivedError = false;

    /** Reads the page of the "webkey" extra: its title, address and type. */
    protected void getIntentData() {
        webBean = (WebBundleBean) getIntent().getSerializableExtra(WebBundleBean.WEB_SERIALIZABLE_KEY);
        if (webBean != null) {
            title = webBean.getActivity_title();
            web_url = webBean.getWeb_url();
            type = webBean.getType();
        }
    }

    @Override
    protected void initContentView() {
        getIntentData();
        setContentView(R.layout.activity_base_web);
        urlWeb = (WebView) findViewById(R.id.base_web_view);
        mRequestLoading = new RequestLoadingWeb(getWindow());
        WebSettings settings = urlWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        urlWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                receivedError = false;
                mRequestLoading.statuesToInLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pagePinish();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                receivedError = true;
                mRequestLoading.statuesToError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (dealShouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                if (UrlUtils.isSchemeUrl(url)) {
                    JumpManager.getInstance().openUrl(BaseWebActivity.this, url);
                    return true;
                }
                return false;
            }
        });
        mRequestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    urlWeb.reload();
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        showWebUrl();
        if (urlWeb != null && !StringUtils.isEmpty(web_url)) {
            urlWeb.loadUrl(APPConfig.route(web_url), MyHelp.buildDefaultHeaders());
        }
    }

    /** Shows the page's title over it. */
    protected void showWebUrl() {
        if (mTitleTextView != null && title != null) {
            mTitleTextView.setText(title);
        }
    }

    /** The page has loaded: the loading view goes, unless the load failed. */
    public void pagePinish() {
        if (!receivedError && mRequestLoading != null) {
            mRequestLoading.statuesToNormal();
        }
    }

    /** Lets a subclass take a link before the page does; true when it did. */
    protected boolean dealShouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** What back does at the page's first address: close the screen. */
    protected void dealBack() {
        finish();
    }

    /** Opens the detail of an order of this page. */
    protected void gotoOrderDetail(String orderId) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("orderid", orderId);
        startActivity(intent);
    }

    /** Opens another web page in the given screen, with params that it reads from its webkey. */
    protected void opennewurl(String pageTitle, String url, Class<?> activity, HashMap<String, Object> params) {
        Intent intent = new Intent(this, activity);
        WebBundleBean bean = new WebBundleBean(pageTitle, url);
        if (params != null) {
            bean.setParams(params);
        }
        intent.putExtra(WebBundleBean.WEB_SERIALIZABLE_KEY, bean);
        startActivity(intent);
    }

    /** Puts the layout in the bar under the page (once). */
    protected void setExtraView(int layoutId) {
        ViewGroup holder = (ViewGroup) findViewById(R.id.base_web_extra);
        holder.removeAllViews();
        extra_view = LayoutInflater.from(this).inflate(layoutId, holder, false);
        holder.addView(extra_view);
        holder.setVisibility(View.VISIBLE);
        isSetExtraView = true;
    }

    @Override
    public void onBackPressed() {
        if (urlWeb != null && urlWeb.canGoBack()) {
            urlWeb.goBack();
            return;
        }
        dealBack();
    }

    @Override
    protected void onDestroy() {
        if (urlWeb != null) {
            urlWeb.destroy();
        }
        super.onDestroy();
    }
}
