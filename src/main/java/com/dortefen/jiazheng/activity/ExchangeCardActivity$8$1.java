/*
 * Click handler for the button of the exchange-failure popup built in ExchangeCardActivity$8; it
 * only closes the dialogs through DialogUtil.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.jiazheng.toolbox.DialogUtil;

class ExchangeCardActivity$8$1 implements View.OnClickListener {
    final ExchangeCardActivity$8 host;

    ExchangeCardActivity$8$1(final ExchangeCardActivity$8 host) {
        this.host = host;
    }

    @Override
    public void onClick(final View view) {
        DialogUtil.getInstance().dismissDialogs();
    }
}
