package com.dortefen.jiazheng.manager;

import org.json.JSONObject;

class WebManager$13$7$1 implements Runnable {
    final WebManager$13$7 this$2;
    final JSONObject val$result;
    
    WebManager$13$7$1(final WebManager$13$7 this$2, final JSONObject val$result) {
        this.this$2 = this$2;
        this.val$result = val$result;
    }
    
    /**
     * Runs on the web view's UI thread and replies success with the auth result.
     */
    @Override
    public void run() {
        this.this$2.this$1.val$plugin.success(this.this$2.this$1.val$callback, this.val$result);
    }
}
