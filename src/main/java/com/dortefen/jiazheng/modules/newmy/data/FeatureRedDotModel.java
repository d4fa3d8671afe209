package com.dortefen.jiazheng.modules.newmy.data;

import com.dortefen.jiazheng.modules.base.BaseBean;

/**
 * The answer of api/user/v50/dynamicdata: its data is the page's red dots.
 */
public class FeatureRedDotModel extends BaseBean {

    private FeatureRedDot data;

    public FeatureRedDot getData() {
        return data;
    }
}
