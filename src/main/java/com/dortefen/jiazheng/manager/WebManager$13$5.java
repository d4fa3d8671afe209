package com.dortefen.jiazheng.manager;

import android.text.TextUtils;

import com.ralsario.sharelib.ShareCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class WebManager$13$5 implements ShareCallBack {
    final WebManager$13 this$1;
    
    WebManager$13$5(final WebManager$13 this$1) {
        this.this$1 = this$1;
    }
    
    /**
     * Empty failure text is dropped, and any exception while replying is swallowed.
     */
    @Override
    public void onFailed(final String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                this.this$1.val$plugin.errorWithMSG(this.this$1.val$callback, s, null);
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
                this.this$1.val$plugin.success(this.this$1.val$callback, new JSONObject(s));
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                try {
                    this.this$1.val$plugin.errorWithMSG(this.this$1.val$callback, s, null);
                }
                catch (Exception ex2) {}
            }
        }
    }
}
