/*
 * Fetches the start-page list on a background thread. It sends the stored city id and the current
 * time in epoch milliseconds through NetworkProxy, with an empty StartPageResultBean and a
 * StartPageResponseListener that keeps this thread, so the reply can reach the owning
 * WelcomeActivity.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.StartPageResultBean;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.Date;
import java.util.HashMap;

class StartPageFetchThread extends Thread {
    /**
     * Read by StartPageResponseListener to store the parsed bean on the activity and to start the
     * download service from it.
     */
    final WelcomeActivity activity;

    StartPageFetchThread(WelcomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cityid", UserUtils.getInstance().getAddressCityId());
        Date current = new Date();
        Long currentTime = current.getTime();
        params.put("currenttime", currentTime.toString());
        StartPageResultBean responseBean = new StartPageResultBean();
        NetworkProxy.getInstance().getWithParams(activity, params, APPConfig.URLS.getStartPageListUrl(), responseBean, new StartPageResponseListener(this));
    }
}
