/*
 * "Use coupon" button of the savings dialog shown by MyCouponActivity$13. It closes the dialog,
 * posts a SelectCouponEvent tagged with managerHashCode and carrying the checked coupon, then
 * finishes the activity.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.jiazheng.manager.SelectCouponEvent;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import de.greenrobot.event.EventBus;

class MyCouponActivity$13$1 implements View.OnClickListener {
    final MyCouponActivity$13 callback;

    MyCouponActivity$13$1(MyCouponActivity$13 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.getInstance().dismissDialogs();

        EventBus.getDefault().post(new SelectCouponEvent(callback.activity.managerHashCode, callback.coupon));
        callback.activity.finish();
    }

}
