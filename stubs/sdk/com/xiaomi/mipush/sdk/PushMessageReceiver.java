/*
 * Stand-in for MiPush's PushMessageReceiver (com.xiaomi.mipush.sdk), which no registry serves: the
 * receiver that the app extends and names in its manifest. Push services are not rebuilt: what the
 * push service would deliver comes as a broadcast to the app's package, which this receiver hands
 * to the app's callbacks:
 * - ACTION_MESSAGE_ARRIVED with the extra "content": a notification was shown
 *   (onNotificationMessageArrived);
 * - ACTION_RECEIVE_MESSAGE with "content": the user tapped the notification
 *   (onNotificationMessageClicked), or with "pass_through" 1 a message that shows no notification
 *   (onReceivePassThroughMessage);
 * - any of the actions with the extra "command" (and "command_arguments", a string list, and
 *   "result_code", a long, 0 done): the answer to a command that MiPushClient sent
 *   (onCommandResult, and before it onReceiveRegisterResult for "register").
 * As the push service pushes only to an app registered with it (MiPushClient.registerPush), a
 * message reaches the callbacks only once the app has registered.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_PASS_THROUGH = "pass_through";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_COMMAND_ARGUMENTS = "command_arguments";
    public static final String EXTRA_RESULT_CODE = "result_code";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (intent.hasExtra(EXTRA_COMMAND)) {
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                    intent.getStringArrayListExtra(EXTRA_COMMAND_ARGUMENTS),
                    intent.getLongExtra(EXTRA_RESULT_CODE, 0L));
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        } else if (!MiPushClient.isRegistered(context)) {
            Logger.log("not registered, message dropped");
        } else if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
        } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            MiPushMessage message = new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT));
            if (intent.getIntExtra(EXTRA_PASS_THROUGH, 0) == 1) {
                onReceivePassThroughMessage(context, message);
            } else {
                onNotificationMessageClicked(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
