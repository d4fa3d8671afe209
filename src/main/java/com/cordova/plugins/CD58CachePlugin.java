package com.cordova.plugins;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * Cordova plugin "CD58CachePlugin" (data that the page keeps in the app's preferences);
 * res/xml/cordovaconfig.xml names it. Each action goes to the page's web host.
 */
public class CD58CachePlugin extends CD58BasePlugin {

    @Override
    protected Boolean execute(CD58BasePluginInterface host, String action, JSONArray args,
                              CallbackContext callbackContext) {
        if ("saveData".equals(action)) {
            return host.CD58CachePlugin_saveData(this, args, callbackContext);
        }
        if ("getData".equals(action)) {
            return host.CD58CachePlugin_getData(this, args, callbackContext);
        }
        return null;
    }
}
