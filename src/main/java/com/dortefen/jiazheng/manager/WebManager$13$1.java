/*
 * Scroll listener that the "dragloadmore_enable" action installs on the web view, and it reads the
 * owning WebManager's flags on every callback. Reaching the bottom fires the page's load-more
 * event and shows the hint. Reaching the top resets the title alpha. Any other scroll hides the
 * hint and, while transparentTitle is set, passes scrollY to applyScrollAlpha.
 */
package com.dortefen.jiazheng.manager;

import android.view.View;

import com.dortefen.jiazheng.views.JzWebView;

class WebManager$13$1 implements JzWebView.OnScrollChangeListener {
    final WebManager$13 parent;
    
    WebManager$13$1(final WebManager$13 parent) {
        this.parent = parent;
    }
    
    @Override
    public void onReachBottom(final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        // loadMoreEnabled is cleared by "dragloadmore_disable", so the page event fires only while
        // load-more is enabled.
        if (this.parent.manager.loadMoreEnabled) {
            this.parent.manager.loadUrl("javascript:cordova.fireDocumentEvent('ondragloadmore_start');");
            // The hint stays visible until the next scroll or until "dragloadmore_finish" hides
            // it.
            this.parent.manager.loadMoreText.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onReachTop(final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        if (this.parent.manager.transparentTitle) {
            // Passes 0 instead of scrollY, so reaching the top gets the alpha of an unscrolled
            // page.
            this.parent.manager.applyScrollAlpha(0);
        }
    }
    
    @Override
    public void onScrolled(final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        // Any scroll hides the bottom hint again.
        if (this.parent.manager.loadMoreText.getVisibility() == View.VISIBLE) {
            this.parent.manager.loadMoreText.setVisibility(View.GONE);
        }
        if (this.parent.manager.transparentTitle) {
            this.parent.manager.applyScrollAlpha(scrollY);
        }
    }
}
