/*
 * Runnable that WebManager$13$7 posts after a successful authorization result; on the web view's
 * UI thread it passes the result JSON to plugin.success.
 */
package com.dortefen.jiazheng.manager;

import org.json.JSONObject;

class WebManager$13$7$1 implements Runnable {
    final WebManager$13$7 parent;
    final JSONObject result;
    
    WebManager$13$7$1(final WebManager$13$7 parent, final JSONObject result) {
        this.parent = parent;
        this.result = result;
    }
    
    @Override
    public void run() {
        this.parent.parent.plugin.success(this.parent.parent.callback, this.result);
    }
}
