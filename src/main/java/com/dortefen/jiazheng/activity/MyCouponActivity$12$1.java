/*
 * Button of the code-51 failure dialog. It closes the dialog, returns RESULT_OK with the intent
 * built in handleSuccess (whose couponId is already -1) and finishes the activity.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dortefen.jiazheng.toolbox.DialogUtil;

class MyCouponActivity$12$1 implements View.OnClickListener {
    final MyCouponActivity$12 callback;
    final Intent intent;

    MyCouponActivity$12$1(MyCouponActivity$12 callback, Intent intent) {
        this.callback = callback;
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.getInstance().dismissDialogs();
        callback.activity.setResult(Activity.RESULT_OK, intent);
        callback.activity.finish();
    }

}
