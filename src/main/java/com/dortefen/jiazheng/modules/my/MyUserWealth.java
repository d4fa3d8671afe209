/*
 * Response wrapper extending BaseBean whose payload is a single UserWealth held in a
 * package-private field.
 */
package com.dortefen.jiazheng.modules.my;

import com.dortefen.jiazheng.modules.base.BaseBean;

public class MyUserWealth extends BaseBean {
    UserWealth data;

    public UserWealth getData() {
        return data;
    }

    public void setData(UserWealth data) {
        this.data = data;
    }
}
