/*
 * Registers one route with RalsarioJump, so the key DJExchangeCard/jumpPage opens
 * ExchangeCardActivity.
 */
package com.ralsario.lib.jump;

import com.dortefen.jiazheng.activity.ExchangeCardActivity;

public final class JumpMapping {
    public static final void map() {
        RalsarioJump.map("DJExchangeCard/jumpPage", ExchangeCardActivity.class, new ExtraType());
    }
}
