/*
 * Receives the repeating alarm broadcast set by AlarmScheduler and, on each delivery, asks the
 * KeepAliveLogic singleton to send one heartbeat or start a reconnect.
 */
package com.ralsario.platform.msgchannel.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsario.platform.msgchannel.view.KeepAliveLogic;

public class AlarmReceiver extends BroadcastReceiver {
    private final String tag = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "onclock......................");
        KeepAliveLogic.getInstance().sendKeepAlive();

    }

}
