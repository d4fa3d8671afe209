package com.dortefen.jiazheng.views;

/**
 * The type of the app's loading dialogs (RequestLoadingDialog).
 */
public interface WubaLoadingDialog {
}
