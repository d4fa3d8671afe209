/*
 * Sends a web request described by a JSON array of HTTP method, URL and optional parameters, then
 * answers the callback context. The URL is resolved against the page the web view shows, and the
 * parameters are flattened into a string map. The request goes out through NetworkProxy. GET is
 * used when the method is empty or "get", and POST is used for "post", with WebManager$19$2
 * handling the reply. Any other method is reported as a parameter error.
 */
package com.dortefen.jiazheng.manager;

import com.cordova.plugins.CD58BasePlugin;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.asytask.NetworkProxy;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WebManager$19 implements Runnable {
   final WebManager manager;
   final JSONArray array;
   final CD58BasePlugin plugin;
   final CallbackContext context;

   WebManager$19(WebManager manager, JSONArray array, CD58BasePlugin plugin, CallbackContext context) {
      this.manager = manager;
      this.array = array;
      this.plugin = plugin;
      this.context = context;
   }

   @Override
   public void run() {
      boolean valid = true;
      String method = this.array.optString(0);
      String url = this.array.optString(1);
      // An empty URL reports a parameter error but resolution still runs below; clearing valid is
      // what stops the request from being sent.
      if(StringUtils.isEmptyNull(url)) {
         this.plugin.errorParams(this.context);
         valid = false;
      }

      Object params = this.array.opt(2);
      String pageUrl = this.plugin.webView.getUrl();

      URI resolved;
      resolveUrl: {
         try {
            URI base = new URI(pageUrl);
            URI relative = new URI(url);
            resolved = base.resolve(relative);
         } catch (URISyntaxException e) {
            // keep the url as given
            break resolveUrl;
         }

         url = resolved.toString();
      }

      if(valid) {
         HashMap requestParams = new HashMap();
         // Every request carries codovarequest=true, but a parameter with the same key overwrites
         // it. Values are sent in their toString form, so a nested object becomes JSON text.
         requestParams.put("codovarequest", "true");
         if(params instanceof JSONObject) {
            JSONObject paramsObject = (JSONObject)params;
            paramsObject.keys();
            Iterator keys = paramsObject.keys();

            while(keys.hasNext()) {
               String key = keys.next().toString();

               try {
                  String value = paramsObject.get(key).toString();
                  requestParams.put(key, value);
               } catch (JSONException e) {
                  ;
               }
            }
         }

         if(!StringUtils.isEmptyNull(method) && !method.toLowerCase(Locale.getDefault()).equals("get")) {
            if(method.toLowerCase(Locale.getDefault()).equals("post")) {
               NetworkProxy proxy = NetworkProxy.getInstance();
               WebManager$19$2 listener = new WebManager$19$2(this);
               proxy.postWithParams(this.manager.context, requestParams, url, null, listener);
            } else {
               this.plugin.errorParams(this.context);
            }
         } else {
            NetworkProxy proxy = NetworkProxy.getInstance();
            WebManager$19$1 listener = new WebManager$19$1(this);
            proxy.getWithParams(this.manager.context, requestParams, url, null, listener);
         }
      }

   }
}
