/*
 * Button of the exchange-success dialog. It reloads the usable coupon list, closes the dialogs and
 * clears isTask so that the next exchange reply can show its dialog.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.jiazheng.toolbox.DialogUtil;

class MyCouponActivity$11$2 implements View.OnClickListener {
    final MyCouponActivity$11 callback;

    MyCouponActivity$11$2(MyCouponActivity$11 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {

        callback.activity.getDataFromService();
        DialogUtil.getInstance().dismissDialogs();
        callback.activity.isTask = false;
    }

}
