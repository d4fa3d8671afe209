package com.ralsario.onlineservice.listener;

import android.content.Intent;

/**
 * Gives the screen that a tap on a customer-service notification opens.
 */
public interface OnlineGetIntentListener {
    Intent getIntent();
}
