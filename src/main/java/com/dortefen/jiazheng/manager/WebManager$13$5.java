/*
 * Share result callback for "sharefunction" that turns the share library's text outcome into a
 * plugin reply.
 */
package com.dortefen.jiazheng.manager;

import android.text.TextUtils;

import com.ralsario.sharelib.ShareCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class WebManager$13$5 implements ShareCallBack {
    final WebManager$13 parent;
    
    WebManager$13$5(final WebManager$13 parent) {
        this.parent = parent;
    }
    
    @Override
    public void onFailed(final String s) {
        try {
            // Empty failure text sends no reply, and any exception from errorWithMSG is swallowed.
            if (!TextUtils.isEmpty(s)) {
                this.parent.plugin.errorWithMSG(this.parent.callback, s, null);
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Success text must parse as a JSON object. Empty text sends no reply; unparsable text is reported as an error.
     */
    @Override
    public void onSuccess(final String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                this.parent.plugin.success(this.parent.callback, new JSONObject(s));
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                try {
                    // The raw text that failed to parse is sent back as the error message.
                    this.parent.plugin.errorWithMSG(this.parent.callback, s, null);
                }
                catch (Exception ex2) {}
            }
        }
    }
}
