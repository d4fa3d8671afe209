/*
 * Declares two states for a loading dialog: loading with a caption, and normal.
 */
package com.ralsario.onlineservice.utils;

public interface OnlineRalsarioLoadingDialog {

    public void stateToLoading(String text);
    public void stateToNormal();
}
