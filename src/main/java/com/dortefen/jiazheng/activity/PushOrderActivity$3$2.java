/*
 * Handles clicks on the discount row. When an alert bean exists, it opens the payment alert with
 * skipPay true, so no payment starts.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

class PushOrderActivity$3$2 implements View.OnClickListener {
    final PushOrderActivity$3 listener;

    PushOrderActivity$3$2(PushOrderActivity$3 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener.activity.alertBean != null) {
            listener.activity.showAlert(true);
        }
    }
}
