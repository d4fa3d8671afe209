package com.dortefen.jiazheng.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older login screen's binding: a third-party account (its "from" platform, "puid" and
 * "nickname" extras) that no phone holds yet is bound to a phone as BindPhoneActivity binds it.
 */
public class BindActivity extends BindPhoneActivity {

    @Override
    protected void initTitle() {
        mTitleTextView.setText("绑定手机号");
    }

    @Override
    protected String account() {
        JSONObject user = new JSONObject();
        try {
            user.put("openid", getIntent().getStringExtra("puid"));
            user.put("nickname", getIntent().getStringExtra("nickname"));
            user.put("from", getIntent().getStringExtra("from"));
        } catch (JSONException e) {
            // string values under fixed keys: put does not fail
        }
        return user.toString();
    }
}
