package com.cordova.plugins;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Base of the CD58 Cordova plugins that the app's web pages call. A plugin hands each action to
 * the web host of its page (the CD58BasePluginInterface that JzWebView answers for
 * "findpluginsInterface") and gives the host the answers to send back: success with data, or an
 * error with a message ({"code":..,"msg":..,"data":..}).
 */
public abstract class CD58BasePlugin extends CordovaPlugin {

    /** Data for the page's next refresh event; JzWebView sends it once and clears it. */
    public static JSONObject refreshData;

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = 1;

    /**
     * The web host of this plugin's page, or null when the page has none (or it is gone).
     */
    @SuppressWarnings("unchecked")
    public CD58BasePluginInterface getPluginsInterface() {
        if (webView == null || webView.getPluginManager() == null) {
            return null;
        }
        Object found = webView.getPluginManager().postMessage("findpluginsInterface", null);
        if (found instanceof WeakReference) {
            Object host = ((WeakReference<Object>) found).get();
            if (host instanceof CD58BasePluginInterface) {
                return (CD58BasePluginInterface) host;
            }
        }
        return null;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        CD58BasePluginInterface host = getPluginsInterface();
        if (host == null) {
            errorVC(callbackContext);
            return true;
        }
        Boolean done = execute(host, action, args, callbackContext);
        return done != null && done;
    }

    /**
     * Hands the action to the host's method for it; null when this plugin has no such action.
     */
    protected abstract Boolean execute(CD58BasePluginInterface host, String action, JSONArray args,
                                       CallbackContext callbackContext);

    public void success(CallbackContext callbackContext, JSONObject data) {
        send(callbackContext, PluginResult.Status.OK, CODE_SUCCESS, "success", data);
    }

    public void successWithMSG(CallbackContext callbackContext, String msg, JSONObject data) {
        send(callbackContext, PluginResult.Status.OK, CODE_SUCCESS, msg, data);
    }

    public void errorWithMSG(CallbackContext callbackContext, String msg, Object data) {
        send(callbackContext, PluginResult.Status.ERROR, CODE_ERROR, msg, data);
    }

    /** The action's arguments are missing or wrong. */
    public void errorParams(CallbackContext callbackContext) {
        errorWithMSG(callbackContext, "paramsError", null);
    }

    /** There is no data for the action. */
    public void errorNoData(CallbackContext callbackContext) {
        errorWithMSG(callbackContext, "noData", null);
    }

    /** The page has no screen (view controller) to act on. */
    public void errorVC(CallbackContext callbackContext) {
        errorWithMSG(callbackContext, "noViewController", null);
    }

    public void errorUserCancel(CallbackContext callbackContext) {
        errorWithMSG(callbackContext, "userCancel", null);
    }

    public void errorNotSupport(CallbackContext callbackContext) {
        errorWithMSG(callbackContext, "notSupport", null);
    }

    private void send(CallbackContext callbackContext, PluginResult.Status status, int code, String msg, Object data) {
        if (callbackContext == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg == null ? "" : msg);
            result.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            // keys are fixed and values are JSON values: put does not fail here
        }
        callbackContext.sendPluginResult(new PluginResult(status, result));
    }
}
