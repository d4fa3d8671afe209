package com.dortefen.jiazheng.modules.newmy.data;

import java.util.List;

/**
 * The red dots of a page (api/user/v50/dynamicdata): one entry a feature, the user's coupon count
 * (num) and the time of this answer, which the next request sends back ("-1" when there is none).
 */
public class FeatureRedDot {

    private List<RedDotModel> list;
    private String num;
    private String time;

    public List<RedDotModel> getList() {
        return list;
    }

    public String getNum() {
        return num;
    }

    public String getTime() {
        return time;
    }
}
