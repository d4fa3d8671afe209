package com.dortefen.jiazheng.manager;

import org.json.JSONObject;

class WebManager$13$10 implements WebManager.readContactbackCallBack {
    final WebManager$13 this$1;
    
    WebManager$13$10(final WebManager$13 this$1) {
        this.this$1 = this$1;
    }
    
    /**
     * Expects at least three entries in order: code, name, phone. A shorter array throws and is
     * reported as "selectfailed" instead of success.
     */
    @Override
    public void onContactRead(final String[] array) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", array[0]);
            jsonObject.put("name", array[1]);
            jsonObject.put("phone", array[2]);
            this.this$1.val$plugin.successWithMSG(this.this$1.val$callback, "success", jsonObject);
        }
        catch (Exception ex) {
            this.this$1.val$plugin.errorWithMSG(this.this$1.val$callback, "selectfailed", null);
        }
    }
}
