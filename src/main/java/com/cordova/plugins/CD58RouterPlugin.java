package com.cordova.plugins;

import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * Cordova plugin "CD58RouterPlugin" (page navigation: open an app screen or a web page, go back);
 * res/xml/cordovaconfig.xml names it. Each action goes to the page's web host.
 */
public class CD58RouterPlugin extends CD58BasePlugin {

    @Override
    protected Boolean execute(CD58BasePluginInterface host, String action, JSONArray args,
                              CallbackContext callbackContext) {
        if ("navigateToAPP".equals(action)) {
            return host.CD58RouterPlugin_navigateToAPP(this, args, callbackContext);
        }
        if ("navigateToWebView".equals(action)) {
            return host.CD58RouterPlugin_navigateToWebView(this, args, callbackContext);
        }
        if ("navigateBack".equals(action)) {
            return host.CD58RouterPlugin_navigateBack(this, args, callbackContext);
        }
        if ("backNavigateToWebView".equals(action)) {
            return host.CD58RouterPlugin_backNavigateToWebView(this, args, callbackContext);
        }
        return null;
    }

    /**
     * Lets the host serve a page resource from its cache (a file: uri), or null to load it as it is.
     */
    @Override
    public Uri remapUri(Uri uri) {
        CD58BasePluginInterface host = getPluginsInterface();
        return host == null ? null : host.CD58RouterPlugin_remapUri(uri);
    }
}
