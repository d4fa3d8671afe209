package com.dortefen.jiazheng.manager;

class WebManager$13$8$2 implements Runnable {
    final WebManager$13$8 this$2;
    
    WebManager$13$8$2(final WebManager$13$8 this$2) {
        this.this$2 = this$2;
    }
    
    /**
     * Replies as a user cancellation, on the UI thread.
     */
    @Override
    public void run() {
        this.this$2.this$1.val$plugin.errorUserCancel(this.this$2.this$1.val$callback);
    }
}
