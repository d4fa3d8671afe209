/*
 * Hosts a Cordova-enabled web view. Each constructor runs initWebView, which adds a thin loading
 * bar, builds the Cordova interface, engine and web view from the cordovaconfig XML, and then
 * applies the WebSettings. Loading a page routes http addresses through APPConfig.route and writes
 * cookies for the target host before the load, while the fire methods post JavaScript that raises
 * Cordova document events. The Cordova interface answers plugin lookups with the weak reference
 * set by setBasepluginsInterface. destroy works in two stages, and only its second call reaches
 * the platform destroy.
 */
package com.dortefen.jiazheng.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.cordova.plugins.CD58BasePlugin;
import com.cordova.plugins.CD58BasePluginInterface;
import com.dortefen.android.lib.commons.DeviceInfoUtils;
import com.dortefen.android.lib.network.NetUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.MyHelp;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

/**
 * 使用Cordova框架的WebView
 */
public class JzWebView extends SystemWebView {
	/**
	 * Saved by the constructors and cast to Activity in initCordova, so the view must be created
	 * with an Activity context or a ClassCastException follows; destroy sets it to null.
	 */
	private Context context;

    /**
     * Optional; while null, scroll changes raise no callbacks.
     */
    private com.dortefen.jiazheng.views.JzWebView.OnScrollChangeListener scrollListener;
    protected CordovaInterfaceImpl cordovaInterface;
    public SystemWebViewEngine engine;
    private CordovaWebViewImpl cordovaWebView;
    /**
     * Held weakly so this view does not keep the plugin interface alive; onMessage hands out the
     * reference itself, not its target.
     */
    private WeakReference<CD58BasePluginInterface> pluginsInterface;
    /**
     * Set false in initWebView; it decides which stage of destroy runs.
     */
    private Boolean destroyed;
    /**
     * Filled from R.xml.cordovaconfig in initCordova to supply the plugin entries and preferences.
     */
    private ConfigXmlParser configParser = new ConfigXmlParser();
    private boolean progressVisible = true;

    public JzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    public JzWebView(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    public void setDjOnScrollChangeListener(com.dortefen.jiazheng.views.JzWebView.OnScrollChangeListener listener){
        scrollListener = listener;
    }

    public void setBasepluginsInterface(CD58BasePluginInterface cdbpi) {
        this.pluginsInterface = new WeakReference<>(cdbpi);
    }

    public ProgressBar progressBar;
    @SuppressWarnings("deprecation")
    private void initWebView() {
        destroyed = false;
        // init progressbar for webview page loading status
        if (progressBar == null) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // Placed at 0,0, full width and 2dp high; onScrollChanged casts these params back to
            // AbsoluteLayout params when it moves the bar.
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtils.fromDipToPx(context, 2),0,0);
            progressBar.setLayoutParams(layoutParams);
            Drawable drawable = context.getResources().getDrawable(R.drawable.bg_web_loading);
            progressBar.setProgressDrawable(drawable);
        }

        progressBar.setVisibility(ProgressBar.VISIBLE);
        this.addView(progressBar);
        initCordova();
        configureSettings();
    }

	void initCordova() {
        cordovaInterface = new CordovaInterfaceImpl((Activity)context) {
            @Override
            public Object onMessage(String id, Object data) {
                WeakReference<CD58BasePluginInterface> result = null;
                Log.d("JzWebView", "xzm on message===>>>" + id);
                if (id.startsWith("58://")) {
                    MyHelp.handleSchemeUrl(this.getActivity().getApplicationContext(), id);
                } else if (id.startsWith("findpluginsInterface")) {
                    result = JzWebView.this.pluginsInterface;
                }
                return result;
            }
        };

        // Appends two fixed tokens to the default user agent before the engine is built.
        String userAgent = getSettings().getUserAgentString();
        userAgent += " 58app cdvsupport ";
        getSettings().setUserAgentString(userAgent);
        engine = new SystemWebViewEngine(this);
        Log.d("JzWebView","xzm step A");
        cordovaWebView = new CordovaWebViewImpl(engine);

        Activity activity = (Activity)context;
        // Parsing must come before init, which takes the parsed plugin entries and preferences.
        configParser.parse(activity.getResources().getXml(R.xml.cordovaconfig));



        cordovaWebView.init(cordovaInterface, configParser.getPluginEntries(), configParser.getPreferences());
        // Runs after init and receives the plugin manager of the initialised Cordova web view.
        cordovaInterface.onCordovaInit(cordovaWebView.getPluginManager());
    }

    @SuppressLint("AddJavascriptInterface")
	@SuppressWarnings({ "deprecation", "static-access" })
	private void configureSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // One private app directory named database serves both the geolocation and web database
        // paths.
        String dir = context.getApplicationContext().getDir("database",
                context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDatabasePath(dir);
        webSettings.setAllowFileAccess(true);

        // 缓存
        webSettings.setAppCacheEnabled(true);

        // The network state is read once, when the view is built, so the cache mode chosen here
        // stays fixed if connectivity changes later.
        if(NetUtils.isNetworkAvailable(context)){
            //根据cache-control决定是否从网络上取数据
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            //无网路时，尽量加载本地缓存数据
        	webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 8 * 1024 * 1024 = 8,388,608 bytes for the application cache, kept in a separate private
        // directory named cache.
        webSettings.setAppCacheMaxSize(8*1024*1024);
        String appCacheDir = context.getApplicationContext().getDir("cache", context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);

        webSettings.setSavePassword(false);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Moving the bar's AbsoluteLayout position to the scroll offset keeps it pinned to the
		// top-left of the visible area while the content scrolls.
		AbsoluteLayout.LayoutParams layoutparams = (AbsoluteLayout.LayoutParams )progressBar.getLayoutParams();
		layoutparams.x = l;
		layoutparams.y = t;
		        progressBar.setLayoutParams(layoutparams);

        super.onScrollChanged(l, t, oldl, oldt);
        // Content height is scaled to pixels and compared with the bottom edge of the visible
        // area. With content 1000, scale 2, height 800 and scrollY 1200, both sides are 2000, so
        // onReachBottom fires. The bottom test runs first, so a page exactly as tall as the view
        // reports bottom rather than top.
        float webcontent = getContentHeight() * getScale();// webview内容的高度
        float webnow = getHeight() + getScrollY();
        if(Math.abs(webcontent-webnow)<1){
            if(scrollListener!=null){
                scrollListener.onReachBottom(l,t,oldl,oldt);
            }
        }else if(webnow ==getHeight()){
            Log.i("log", "已经处于顶端");
            if(scrollListener!=null){
                scrollListener.onReachTop(l,t,oldl,oldt);
            }
        }else{
            if(scrollListener!=null){
                scrollListener.onScrolled(l,t,oldl,oldt);
            }
        }

    }

    /**
     * @param progressVisible the progressVisible to set
     */
    public void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
        progressBar.setVisibility(progressVisible ? progressBar.VISIBLE : progressBar.GONE);
    }

    @Override
    public void destroy() {
        // The first call only releases Cordova and clears the clients and references. The platform
        // destroy runs only on a second call, which goes to super.destroy.
        if(!destroyed){
            destroyed = true;
            context = null;
            pluginsInterface = null;
	        cordovaWebView.handleDestroy();
            this.setWebViewClient(null);
            this.setWebChromeClient(null);
            engine = null;
            cordovaWebView = null;
            cordovaInterface = null;
        }else{
            super.destroy();
        }
    }


    @Override
    public String getUrl() {
        return super.getUrl();
    }

	/**
     * Fire Right Button click javascript event
     */
    public void fireRightButtonClick(final JSONObject json) {
        // The script is posted to the view's message queue, so it runs on the UI thread whatever
        // thread calls this.
        this.post(new Runnable() {
            @Override
            public void run() {
            	// With no JSON the event carries no data. Otherwise {"a":1} yields
            	// javascript:cordova.fireDocumentEvent('onrightbuttonclick',{"a":1},true);
            	if( json==null ) {
            		loadUrl("javascript:"
                            + "cordova.fireDocumentEvent('" + "onrightbuttonclick" + "');");
            	} else {
                	final StringBuilder command = new StringBuilder();
                	command.append("javascript:")
                	           .append("cordova.fireDocumentEvent('")
                	           .append("onrightbuttonclick").append("',")
                	           .append(json.toString()).append(",true);");
                	loadUrl(command.toString());
            	}
            }
        });
    }

	/**
     * Fire Second Left Button click javascript event
     */
    public void fireSecondLeftButtonClick() {
        this.post(new Runnable() {
            @Override
            public void run() {
            	loadUrl("javascript:"
                        + "cordova.fireDocumentEvent('" + "onsecondleftbuttonclick" + "');");
            }
        });
    }

	/**
	 * Fire Back Button click javascript event
	 *
	 */
	public void fireBackButtonClick() {
	    this.post(new Runnable() {
	        @Override
	        public void run() {
	            loadUrl("javascript:"
	                    + "cordova.fireDocumentEvent('" + "onbackbuttonclick" + "');");
	        }
	    });
	}

    /**
     * Fire Refresh Data javascript event
     */
    public void fireRefresh() {
        this.post(new Runnable() {
            @Override
            public void run() {
            	// refreshData is static state shared through CD58BasePlugin. It is sent once and
            	// then cleared, so the next refresh without new data fires a bare event.
            	if(CD58BasePlugin.refreshData!=null){
            		final StringBuilder command = new StringBuilder();
                	command.append("javascript:")
                	           .append("cordova.fireDocumentEvent('")
                	           .append("refresh").append("',")
                	           .append(CD58BasePlugin.refreshData.toString()).append(",true);");
                	loadUrl(command.toString());
                	CD58BasePlugin.refreshData = null;
            	}else{
                    loadUrl("javascript:"
                            + "cordova.fireDocumentEvent('" + "refresh" + "');");
            	}
            }
        });
    }

    public void setCookies(String url,Map<String,String> headers){
        // Any failure, such as a malformed URL, a null headers map or a null header value, ends
        // the method quietly and keeps the cookies already set.
        try {
        	// createInstance must come before CookieSyncManager.getInstance, which throws
        	// IllegalStateException otherwise.
        	CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            URL uUrl = new URL(url);

            // Cookies are set against the bare host, without scheme or path.
            String host = uUrl.getHost();

            for(String key:headers.keySet()){
                // Each header becomes a URL-encoded cookie: token with value abc d gives
                // daojiaapp_token_cordova=abc+d;path=/
                String KeyValue = "daojiaapp_"+key+"_cordova=";
                KeyValue+=URLEncoder.encode(headers.get(key), "UTF-8");
                KeyValue+=";path=/";
                cookieManager.setCookie(host, KeyValue);
            }

            String KeyValue = "cdvsupport=";
            KeyValue+=("58app");
            KeyValue+=";path=/";
            cookieManager.setCookie(host, KeyValue);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }
    }
    @Override
    public void loadUrl(final String url,final Map<String,String> headers){
        // A web page's address goes where the backend setting points it (APPConfig.route).
        final String address = url.startsWith("http") ? APPConfig.route(url) : url;
        // Cookie errors are ignored, so the page still loads.
        try {
            // JavaScript URLs skip cookie setup. Other pages get cookies for the routed address,
            // so they match the host actually loaded.
            if(!url.startsWith("javascript:")){
            	setCookies(address,headers);
                CookieUtil.getInstance().setCookiesForUrl(address);

            }
        } catch (Exception e) {
        }
        super.loadUrl(address, headers);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is reported as unhandled without reaching the WebView, so it never steps
        // back through page history here and is left to the views and window above.
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK)
        {
            return false;
        }else{
            return super.dispatchKeyEvent(event);
        }
    }

    //滚动位置回调：到达底部、到达顶端、普通滚动
    public interface OnScrollChangeListener{
        void onReachTop(int l,int t,int oldl,int oldt);
        void onReachBottom(int l,int t,int oldl,int oldt);
        void onScrolled(int l,int t,int oldl,int oldt);
    }


}
