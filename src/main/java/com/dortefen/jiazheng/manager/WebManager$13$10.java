/*
 * Receives the contact picked after the "OpenAddressBook" action and answers the page with a JSON
 * object whose code, name and phone come from array indexes 0, 1 and 2.
 */
package com.dortefen.jiazheng.manager;

import org.json.JSONObject;

class WebManager$13$10 implements WebManager.readContactbackCallBack {
    final WebManager$13 parent;
    
    WebManager$13$10(final WebManager$13 parent) {
        this.parent = parent;
    }
    
    @Override
    public void onContactRead(final String[] array) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", array[0]);
            jsonObject.put("name", array[1]);
            jsonObject.put("phone", array[2]);
            this.parent.plugin.successWithMSG(this.parent.callback, "success", jsonObject);
        }
        catch (Exception ex) {
            // An array shorter than three elements throws before the reply is sent and ends here
            // as "selectfailed".
            this.parent.plugin.errorWithMSG(this.parent.callback, "selectfailed", null);
        }
    }
}
