/*
 * Captures List<PayMethodBean> as a Gson TypeToken subclass, so the element type survives erasure
 * when handleCardResult parses paymentinfo.
 */
package com.dortefen.jiazheng.activity;

import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.bean.PayMethodBean;

import java.util.List;

class PushOrderActivity$3$1 extends TypeToken<List<PayMethodBean>> {
    final PushOrderActivity$3 listener;

    PushOrderActivity$3$1(
    		PushOrderActivity$3 listener) {
        super();
        this.listener = listener;
    }
}
