package com.cordova.plugins;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * Cordova plugin "CD58LogPlugin" (event logs of the page); res/xml/cordovaconfig.xml names it.
 * Each action goes to the page's web host.
 */
public class CD58LogPlugin extends CD58BasePlugin {

    @Override
    protected Boolean execute(CD58BasePluginInterface host, String action, JSONArray args,
                              CallbackContext callbackContext) {
        if ("logEvent".equals(action)) {
            return host.CD58LogPlugin_logEvent(this, args, callbackContext);
        }
        return null;
    }
}
