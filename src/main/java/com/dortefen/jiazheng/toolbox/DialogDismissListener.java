/*
 * Closes whatever dialog its dialogUtil field holds when clicked; set dialogUtil first.
 */
package com.dortefen.jiazheng.toolbox;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    DialogUtil dialogUtil;

    @Override
    public void onClick(View v) {
        dialogUtil.dialog.dismiss();

    }
}
