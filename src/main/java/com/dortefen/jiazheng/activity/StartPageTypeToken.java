/*
 * Captures List<StartPageBean> as a Gson TypeToken, so the response listener can deserialize the
 * "data" array into typed beans.
 */
package com.dortefen.jiazheng.activity;

import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.bean.StartPageBean;

import java.util.List;

class StartPageTypeToken extends TypeToken<List<StartPageBean>> {
    final StartPageResponseListener owner;

    StartPageTypeToken(StartPageResponseListener owner) {
        super();
        this.owner = owner;
    }
}
