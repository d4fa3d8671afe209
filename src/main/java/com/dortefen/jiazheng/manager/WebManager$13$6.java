/*
 * Hooks that the share library calls for logging and toasts. Log lines go to RalsarioLog.logAction
 * with a fixed last argument of 0. A toast is shown through MyHelp only when both a context and
 * non-empty text are present.
 */
package com.dortefen.jiazheng.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ralsario.sharelib.listener.ShareLibListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.MyHelp;

class WebManager$13$6 implements ShareLibListener {
    final WebManager$13 parent;
    
    WebManager$13$6(final WebManager$13 parent) {
        this.parent = parent;
    }
    
    @Override
    public void onWriteLog(final Context context, final String tag, final String message) {
        RalsarioLog.logAction(context, tag, message, 0);
    }
    
    @Override
    public void showToast(final Context context, final String s) {
        if (context != null && !TextUtils.isEmpty(s)) {
            MyHelp.showToast(context, s);
        }
    }
}
