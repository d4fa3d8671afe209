/*
 * Carries the outcome of an address selection over EventBus. It holds the chosen address, the
 * request code that AddressManager compares with its own id, and an optional map with save and
 * cleanerType entries.
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.bean.AddressBean;

public class AddressResult {

    private MyParamMap<String, Object> data;
    private long requsetCode;
    private AddressBean addressBean;

    public MyParamMap<String, Object> getData() {
        return data;
    }

    public void setData(MyParamMap<String, Object> data) {
        this.data = data;
    }

    public long getRequsetCode() {
        return requsetCode;
    }

    public void setRequsetCode(long requsetCode) {
        this.requsetCode = requsetCode;
    }

    public AddressBean getAddressBean() {
        return addressBean;
    }

    public void setAddressBean(AddressBean addressBean) {
        this.addressBean = addressBean;
    }

}
