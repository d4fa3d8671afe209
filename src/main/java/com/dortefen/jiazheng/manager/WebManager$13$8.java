package com.dortefen.jiazheng.manager;

class WebManager$13$8 implements WebManager.onloginFinishListener {
    final WebManager$13 this$1;
    
    WebManager$13$8(final WebManager$13 this$1) {
        this.this$1 = this$1;
    }
    
    /**
     * Either outcome is posted to the web view, so the callback is answered on the UI thread.
     */
    @Override
    public void onLoginFinish(final Boolean success) {
        if (success) {
            this.this$1.this$0.webView.post(new WebManager$13$8$1(this));
        }
        else {
            this.this$1.this$0.webView.post(new WebManager$13$8$2(this));
        }
    }
}
