/*
 * Callback that receives an AddressPointBean when a location conversion responds.
 */
package com.dortefen.jiazheng.listener;

import com.dortefen.jiazheng.bean.AddressPointBean;

public interface ILocationConverseListener {
    void onResponse(AddressPointBean addressPointBean);
}
