/*
 * Sign-in response that adds a SigninBean payload to BaseBean; goSign reads it and forwards it to
 * SignActivity.
 */
package com.dortefen.jiazheng.modules.my;

import com.dortefen.jiazheng.bean.SigninBean;
import com.dortefen.jiazheng.modules.base.BaseBean;

public class MySignBean extends BaseBean {

    private SigninBean data;

    public SigninBean getData() {
        return data;
    }

    public void setData(SigninBean data) {
        this.data = data;
    }
}
