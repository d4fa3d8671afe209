package com.cordova.plugins;

import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * What a page's web host (WebManager) answers for the CD58 Cordova plugins. Each method is named
 * after its plugin and action ("CD58RouterPlugin_navigateToWebView") and returns whether it took
 * the action; false lets Cordova answer the page that the action is unknown.
 */
public interface CD58BasePluginInterface {

    Uri CD58RouterPlugin_remapUri(Uri uri);

    Boolean CD58RouterPlugin_navigateToAPP(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);

    Boolean CD58RouterPlugin_navigateToWebView(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);

    Boolean CD58RouterPlugin_navigateBack(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);

    Boolean CD58RouterPlugin_backNavigateToWebView(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);

    Boolean CD58UtilsPlugin_utilCall(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);

    Boolean CD58UtilsPlugin_setRightButtons(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);

    Boolean CD58UtilsPlugin_setTitle(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);

    Boolean CD58UtilsPlugin_setBackButtonIntercept(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);

    Boolean CD58UtilsPlugin_setSecondLeftButton(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);

    Boolean CD58LogPlugin_logEvent(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);

    Boolean CD58CachePlugin_saveData(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);

    Boolean CD58CachePlugin_getData(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);

    Boolean CD58LoaderPlugin_fetchData(CD58BasePlugin plugin, JSONArray args, CallbackContext callbackContext);
}
