package com.cordova.plugins;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * Cordova plugin "CD58LoaderPlugin" (requests that the page sends through the app);
 * res/xml/cordovaconfig.xml names it. Each action goes to the page's web host.
 */
public class CD58LoaderPlugin extends CD58BasePlugin {

    @Override
    protected Boolean execute(CD58BasePluginInterface host, String action, JSONArray args,
                              CallbackContext callbackContext) {
        if ("fetchData".equals(action)) {
            return host.CD58LoaderPlugin_fetchData(this, args, callbackContext);
        }
        return null;
    }
}
