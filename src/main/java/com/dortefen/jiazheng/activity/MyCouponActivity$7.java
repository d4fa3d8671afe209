/*
 * Posted by getInvite through the activity's Handler. It sends the share-config GET, adding "uid"
 * only when a user id is present, and MyCouponActivity$7$1 handles the reply.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

class MyCouponActivity$7 implements Runnable {
    final MyCouponActivity activity;

    MyCouponActivity$7(MyCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        if (!StringUtils.isEmpty(UserUtils.getInstance().getUserId())) {
            params.put("uid", UserUtils.getInstance().getUserId());
        }
        // The callback keeps this task so it can reach the activity through task.activity.
        NetworkProxy.getInstance().getWithParamMap(activity, APPConfig.URLS.getShareUrl(), params, null, new MyCouponActivity$7$1(this));
    }

}
