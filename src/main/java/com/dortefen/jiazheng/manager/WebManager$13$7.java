/*
 * Authorization listener that "loginfunction" with func "bind" stores on WebManager. It posts the
 * success or failure reply through the web view, so the plugin is answered on the UI thread
 * whatever thread reports the result.
 */
package com.dortefen.jiazheng.manager;

import org.json.JSONObject;

class WebManager$13$7 implements WebManager.onWxAuthorListener {
    final WebManager$13 parent;
    
    WebManager$13$7(final WebManager$13 parent) {
        this.parent = parent;
    }
    
    @Override
    public void onAuthorResult(final Boolean success, final JSONObject jsonObject) {
        if (success) {
            this.parent.manager.webView.post(new WebManager$13$7$1(this, jsonObject));
        }
        else {
            this.parent.manager.webView.post(new WebManager$13$7$2(this, jsonObject));
        }
    }
}
