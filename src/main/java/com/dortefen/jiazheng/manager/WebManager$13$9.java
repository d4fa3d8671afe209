package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.views.MaplistDialog;

class WebManager$13$9 implements MaplistDialog.DialogListener {
    final WebManager$13 this$1;
    
    WebManager$13$9(final WebManager$13 this$1) {
        this.this$1 = this$1;
    }
    
    /**
     * Every result goes through errorWithMSG: 1 and 2 send "success", 0 sends "userCancel", -1 and
     * -2 send "openMapFail". Any other value sends nothing.
     */
    @Override
    public void onResult(final int result) {
        switch (result) {
            case 1:
            case 2: {
                this.this$1.val$plugin.errorWithMSG(this.this$1.val$callback, "success", null);
                break;
            }
            case 0: {
                this.this$1.val$plugin.errorWithMSG(this.this$1.val$callback, "userCancel", null);
                break;
            }
            case -1:
            case -2: {
                this.this$1.val$plugin.errorWithMSG(this.this$1.val$callback, "openMapFail", null);
                break;
            }
        }
    }
}
