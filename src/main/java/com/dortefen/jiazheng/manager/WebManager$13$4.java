/*
 * Click listener on the location title that "setLocationText" sets up. It reads the title view's
 * current text, tags it "location" and sends it to the page through fireRightButtonClick.
 */
package com.dortefen.jiazheng.manager;

import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.views.JZTextView;

import org.json.JSONException;
import org.json.JSONObject;

class WebManager$13$4 implements View.OnClickListener {
    final WebManager$13 parent;
    
    WebManager$13$4(final WebManager$13 parent) {
        this.parent = parent;
    }
    
    @Override
    public void onClick(final View view) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", ((JZTextView)this.parent.manager.rootView.findViewById(R.id.tv_lirentitle_text)).getText());
            jsonObject.put("tag", "location");
        }
        catch (JSONException ex) {
            // On a JSON error the partly filled object is still passed to fireRightButtonClick.
            ex.printStackTrace();
        }
        this.parent.manager.webView.fireRightButtonClick(jsonObject);
    }
}
