/*
 * Runnable that WebManager$13$8 posts after login succeeds; it replies success with no data on the
 * web view's thread.
 */
package com.dortefen.jiazheng.manager;

class WebManager$13$8$1 implements Runnable {
    final WebManager$13$8 parent;
    
    WebManager$13$8$1(final WebManager$13$8 parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        this.parent.parent.plugin.success(this.parent.parent.callback, null);
    }
}
