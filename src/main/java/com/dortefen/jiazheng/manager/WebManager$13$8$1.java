package com.dortefen.jiazheng.manager;

class WebManager$13$8$1 implements Runnable {
    final WebManager$13$8 this$2;
    
    WebManager$13$8$1(final WebManager$13$8 this$2) {
        this.this$2 = this$2;
    }
    
    /**
     * Replies success with no payload, on the UI thread.
     */
    @Override
    public void run() {
        this.this$2.this$1.val$plugin.success(this.this$2.this$1.val$callback, null);
    }
}
