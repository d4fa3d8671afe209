package com.dortefen.jiazheng.manager;

import org.json.JSONObject;

class WebManager$13$7$2 implements Runnable {
    final WebManager$13$7 this$2;
    final JSONObject val$result;
    
    WebManager$13$7$2(final WebManager$13$7 this$2, final JSONObject val$result) {
        this.this$2 = this$2;
        this.val$result = val$result;
    }
    
    /**
     * Runs on the web view's UI thread and reports "wxauthfailed" with the auth result as detail.
     */
    @Override
    public void run() {
        this.this$2.this$1.val$plugin.errorWithMSG(this.this$2.this$1.val$callback, "wxauthfailed", this.val$result);
    }
}
