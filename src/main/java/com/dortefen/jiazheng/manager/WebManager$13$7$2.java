/*
 * Runnable that WebManager$13$7 posts after a failed authorization; on the web view's UI thread it
 * replies "wxauthfailed" with the result JSON as data.
 */
package com.dortefen.jiazheng.manager;

import org.json.JSONObject;

class WebManager$13$7$2 implements Runnable {
    final WebManager$13$7 parent;
    final JSONObject result;
    
    WebManager$13$7$2(final WebManager$13$7 parent, final JSONObject result) {
        this.parent = parent;
        this.result = result;
    }
    
    @Override
    public void run() {
        this.parent.parent.plugin.errorWithMSG(this.parent.parent.callback, "wxauthfailed", this.result);
    }
}
