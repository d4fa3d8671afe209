/*
 * Maps the map-picker dialog result to a plugin reply. Results 1 and 2 give "success", 0 gives
 * "userCancel", and -1 and -2 give "openMapFail". All three replies go through errorWithMSG.
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.views.MaplistDialog;

class WebManager$13$9 implements MaplistDialog.DialogListener {
    final WebManager$13 parent;
    
    WebManager$13$9(final WebManager$13 parent) {
        this.parent = parent;
    }
    
    @Override
    public void onResult(final int result) {
        // Any other value matches no case, so no reply is sent.
        switch (result) {
            case 1:
            case 2: {
                this.parent.plugin.errorWithMSG(this.parent.callback, "success", null);
                break;
            }
            case 0: {
                this.parent.plugin.errorWithMSG(this.parent.callback, "userCancel", null);
                break;
            }
            case -1:
            case -2: {
                this.parent.plugin.errorWithMSG(this.parent.callback, "openMapFail", null);
                break;
            }
        }
    }
}
