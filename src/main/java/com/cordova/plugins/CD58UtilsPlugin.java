package com.cordova.plugins;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * Cordova plugin "CD58UtilsPlugin" (the page's title bar and calls into the app);
 * res/xml/cordovaconfig.xml names it. Each action goes to the page's web host.
 */
public class CD58UtilsPlugin extends CD58BasePlugin {

    @Override
    protected Boolean execute(CD58BasePluginInterface host, String action, JSONArray args,
                              CallbackContext callbackContext) {
        if ("utilCall".equals(action)) {
            return host.CD58UtilsPlugin_utilCall(this, args, callbackContext);
        }
        if ("setRightButtons".equals(action)) {
            return host.CD58UtilsPlugin_setRightButtons(this, args, callbackContext);
        }
        if ("setTitle".equals(action)) {
            return host.CD58UtilsPlugin_setTitle(this, args, callbackContext);
        }
        if ("setBackButtonIntercept".equals(action)) {
            return host.CD58UtilsPlugin_setBackButtonIntercept(this, args, callbackContext);
        }
        if ("setSecondLeftButton".equals(action)) {
            return host.CD58UtilsPlugin_setSecondLeftButton(this, args, callbackContext);
        }
        return null;
    }
}
