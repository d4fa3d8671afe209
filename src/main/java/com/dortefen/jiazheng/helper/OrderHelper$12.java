/*
 * Click handler that reports code 3 through its callback when one is set, then closes the dialogs
 * in either case.
 */
package com.dortefen.jiazheng.helper;

import android.view.View;

import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.toolbox.DialogUtil;

final class OrderHelper$12 implements View.OnClickListener {
    CommanTask.ResultCallBack callback;

    @Override
    public void onClick(View v) {
        if (this.callback != null) {
            CommonBean bean = new CommonBean();
            bean.setCode(3);
            this.callback.onResult(bean);
        }
        DialogUtil.getInstance().dismissDialogs();
    }
}
