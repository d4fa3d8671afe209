/*
 * A web page activity that, when it is reopened from a web page, adds the user's id and phone to
 * the page URL and clears the WebView history after each page load.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;

import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;

public class ServiceIntroductionWebActivity extends BaseWebActivity {

    String intentfrom = "";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if("web".equals(intent.getStringExtra("from"))){
            intentfrom = "web";
            if(urlWeb != null){
                // The phone number is added twice, once as "phone" and once as "mobile".
                web_url = UrlUtils.addReplaceParam(web_url, "uid=" + UserUtils.getInstance().getUserid(), "phone=" + UserUtils.getInstance().getUserPhone(), "mobile=" + UserUtils.getInstance().getUserPhone());
            }
        }
    }

    @Override
    public void pagePinish() {
        super.pagePinish();

        if("web".equals(intentfrom)){
            // Once the flag is set, history is cleared after every page load, so back cannot
            // return to earlier pages.
            urlWeb.clearHistory();
        }
    }
}
