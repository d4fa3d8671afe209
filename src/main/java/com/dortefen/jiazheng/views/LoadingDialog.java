/*
 * Adds to RequestLoadingWeb only two window constructors and setListener, which sets the same
 * retry listener that the error panel and retry button call.
 */
package com.dortefen.jiazheng.views;

import android.view.View;
import android.view.Window;

/**
 * 加载层：页面上的加载、出错状态（见 RequestLoadingWeb），出错时点击交给 listener 重试。
 */
public class LoadingDialog extends RequestLoadingWeb {

    public LoadingDialog(Window window) {
        super(window);
    }

    public LoadingDialog(Window window, int viewId, String loadingText, String errorText) {
        super(window, viewId, loadingText, errorText);
    }

    public void setListener(View.OnClickListener listener) {
        setAgainListener(listener);
    }
}
