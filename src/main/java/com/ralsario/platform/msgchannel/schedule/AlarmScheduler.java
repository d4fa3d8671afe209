/*
 * Starts and stops a repeating wake-up alarm that fires AlarmReceiver, which drives the keep-alive
 * heartbeat. Both methods read the context stored by MCLogicManager.init through BaseLogic, so
 * they only log and return until init has run.
 */
package com.ralsario.platform.msgchannel.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsario.platform.msgchannel.view.BaseLogic;

public class AlarmScheduler {
    private static final String TAG = AlarmScheduler.class.getSimpleName();

    public static void startKeepAlive(int duration) {
        Context context = BaseLogic.getContext();
        if (null == context) {
            Log.d(TAG, "context not initialized!");
            return;
        }
        Log.d(TAG, "start keep-alive background");
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Request code 1 and an explicit intent for AlarmReceiver are rebuilt the same way in
        // stopKeepAlive so the two PendingIntents match. The first alarm fires at once, then every
        // duration seconds; for example, 60 gives a 60000 ms interval.
        PendingIntent keepAlivePending = PendingIntent.getBroadcast(context,
                1, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // duration is in seconds
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                duration * 1000, keepAlivePending);

    }

    public static void stopKeepAlive() {
        Context context = BaseLogic.getContext();
        if (null == context) {
            Log.d(TAG, "context not initialized!");
            return;
        }
        Log.d(TAG, "stop keep-alive background");
        // Building the PendingIntent with the same request code and target is what lets cancel
        // find the alarm set by startKeepAlive.
        PendingIntent keepAlivePending = PendingIntent.getBroadcast(context,
                1, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(keepAlivePending);
    }
}
