/*
 * Login listener that "loginfunction" stores on WebManager when no user is logged in. It posts a
 * success or user-cancel reply through the web view, so the plugin is answered on the UI thread.
 */
package com.dortefen.jiazheng.manager;

class WebManager$13$8 implements WebManager.onloginFinishListener {
    final WebManager$13 parent;
    
    WebManager$13$8(final WebManager$13 parent) {
        this.parent = parent;
    }
    
    @Override
    public void onLoginFinish(final Boolean success) {
        if (success) {
            this.parent.manager.webView.post(new WebManager$13$8$1(this));
        }
        else {
            this.parent.manager.webView.post(new WebManager$13$8$2(this));
        }
    }
}
