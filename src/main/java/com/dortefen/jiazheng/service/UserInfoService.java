/*
 * IntentService that, for a logged-in user, requests the user profile, records device and version
 * details, then starts the identity check on a new thread and requests toolbox content. Each
 * listener handles its response later, and the toolbox handler reads the preferences field, so
 * that field must be assigned before that request goes out. When no user is logged in, the intent
 * does nothing.
 */
package com.dortefen.jiazheng.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dortefen.android.lib.commons.DeviceInfoUtils;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;

public class UserInfoService extends IntentService {
    /**
     * Holds the welcome preferences; assigned in onHandleIntent and written by the toolbox
     * listener.
     */
    SharedPreferences preferences;
    DatabaseUtil databaseUtil;
    public UserInfoService() {
        super("UserInfoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (UserUtils.getInstance().isLoggedIn()) {

            final HashMap<String, String> postParams = new HashMap<>();
            postParams.put("uid",UserUtils.getInstance().getUserId());
            // The profile request is sent before the fields below are set; its handler doesn't
            // read them.
            NetworkProxy.getInstance().getWithParams(this, postParams,
                    APPConfig.URLS.getUserInfoUrl(), null,
                    new UserInfoService$1(this));

            preferences = getSharedPreferences("welcome", Context.MODE_PRIVATE);
            databaseUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
            UserUtils.getInstance().setVersion(DeviceInfoUtils.getVersionString(UserInfoService.this));
            // The OS version and phone model go into these static APPConfig fields.
            APPConfig.userPhone = MyHelp.getOsVersion();
            APPConfig.cityCode = MyHelp.getPhoneModel();
            // With no user id, uidmi is cleared to an empty string before the identity check may
            // set it again.
            if(StringUtils.isEmptyNull(UserUtils.getInstance().getUserId())){
                UserUtils.getInstance().setUidMi("");
            }
            fetchUserDetails();
            fetchToolboxContent();

        }
    }

    /**
     * 检查存量用户 用户标识
     */
    private void fetchUserDetails() {

        // The check-data request is issued from its own thread, so it may still be in flight when
        // the toolbox request is sent.
        new UserInfoService$3(this).start();


    }

    /**
     * 获取工具箱内容
     */
    private void fetchToolboxContent() {
        NetworkProxy.getInstance().getWithParams(this, null,
                APPConfig.URLS.getToolboxUrl(), null, new UserInfoService$4(this));
    }



}
