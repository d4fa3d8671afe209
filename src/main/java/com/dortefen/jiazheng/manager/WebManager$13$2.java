package com.dortefen.jiazheng.manager;

import android.view.View;

import com.dortefen.jiazheng.toolbox.DialogUtil;

class WebManager$13$2 implements View.OnClickListener {
    final WebManager$13 this$1;
    
    WebManager$13$2(final WebManager$13 this$1) {
        this.this$1 = this$1;
    }
    
    /**
     * The dialog button answers the pending callback with no data, then closes the dialogs.
     */
    @Override
    public void onClick(final View view) {
        this.this$1.val$plugin.errorNoData(this.this$1.val$callback);
        DialogUtil.getInstance().dismissDialogs();
    }
}
