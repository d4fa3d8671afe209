/*
 * Button listener for the contacts-permission dialog that "address_book" shows: pressing it
 * answers the web call with no data and closes the dialogs through DialogUtil.
 */
package com.dortefen.jiazheng.manager;

import android.view.View;

import com.dortefen.jiazheng.toolbox.DialogUtil;

class WebManager$13$2 implements View.OnClickListener {
    final WebManager$13 parent;
    
    WebManager$13$2(final WebManager$13 parent) {
        this.parent = parent;
    }
    
    @Override
    public void onClick(final View view) {
        this.parent.plugin.errorNoData(this.parent.callback);
        DialogUtil.getInstance().dismissDialogs();
    }
}
