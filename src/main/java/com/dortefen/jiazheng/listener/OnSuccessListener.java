/*
 * Callback given a successful response bean together with the request URL it answered.
 */
package com.dortefen.jiazheng.listener;

import com.dortefen.jiazheng.bean.CommonBean;

public interface OnSuccessListener {
    void onSuccess(CommonBean bean,String requrl);
}
