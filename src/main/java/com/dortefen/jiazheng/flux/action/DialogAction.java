/*
 * String keys for dialog actions: one to show a dialog and seven to read its title, message, left
 * and right buttons, type, tag and state.
 */
package com.dortefen.jiazheng.flux.action;

public interface DialogAction {

    String get_dialog_title = "get_dialog_title";
    String get_dialog_message = "get_dialog_message";
    String get_dialog_left = "get_dialog_left";
    String get_dialog_right = "get_dialog_right";
    String get_dialog_type = "get_dialog_type";
    String get_dialog_tag = "get_dialog_tag";
    String get_dialog_state = "get_dialog_state";
    String show_dialog = "show_dialog";

}
