/*
 * "Don't use" button of that savings dialog. It closes the dialog, then posts a SelectCouponEvent
 * tagged with managerHashCode with a null coupon and selected index -1. Then it finishes the
 * activity.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.jiazheng.manager.SelectCouponEvent;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import de.greenrobot.event.EventBus;

class MyCouponActivity$13$2 implements View.OnClickListener {
    final MyCouponActivity$13 callback;

    MyCouponActivity$13$2(MyCouponActivity$13 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.getInstance().dismissDialogs();

        SelectCouponEvent selectCouponEvent = new SelectCouponEvent(callback.activity.managerHashCode, null);
        selectCouponEvent.setSelectedIndex(-1);
        EventBus.getDefault().post(selectCouponEvent);

        callback.activity.finish();
    }

}
