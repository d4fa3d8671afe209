/*
 * Runnable that WebManager$13$8 posts after login fails; it reports a user cancel on the web
 * view's thread.
 */
package com.dortefen.jiazheng.manager;

class WebManager$13$8$2 implements Runnable {
    final WebManager$13$8 parent;
    
    WebManager$13$8$2(final WebManager$13$8 parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        this.parent.parent.plugin.errorUserCancel(this.parent.parent.callback);
    }
}
