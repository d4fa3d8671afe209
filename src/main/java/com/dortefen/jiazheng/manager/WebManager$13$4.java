package com.dortefen.jiazheng.manager;

import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.views.JZTextView;

import org.json.JSONException;
import org.json.JSONObject;

class WebManager$13$4 implements View.OnClickListener {
    final WebManager$13 this$1;
    
    WebManager$13$4(final WebManager$13 this$1) {
        this.this$1 = this$1;
    }
    
    /**
     * Sends the current location title to the page as a right-button click tagged "location". If
     * building the JSON fails, whatever was already put is still sent.
     */
    @Override
    public void onClick(final View view) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", ((JZTextView)this.this$1.this$0.rootView.findViewById(R.id.tv_lirentitle_text)).getText());
            jsonObject.put("tag", "location");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        this.this$1.this$0.webView.fireRightButtonClick(jsonObject);
    }
}
