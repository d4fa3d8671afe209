/*
 * Second button of the exchange-failure dialog. It closes the dialogs and clears isTask so that a
 * later exchange reply can open a dialog again.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.jiazheng.toolbox.DialogUtil;

class MyCouponActivity$11$1 implements View.OnClickListener {
    final MyCouponActivity$11 callback;

    MyCouponActivity$11$1(MyCouponActivity$11 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.getInstance().dismissDialogs();
        callback.activity.isTask = false;
    }

}
