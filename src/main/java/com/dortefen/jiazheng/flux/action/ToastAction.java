/*
 * String keys for showing a toast and reading its message and image id.
 */
package com.dortefen.jiazheng.flux.action;

public interface ToastAction {

    String get_toast_message = "get_toast_message";
    String get_toast_imgid = "get_toast_imgid";
    String show_toast = "show_toast";

}
