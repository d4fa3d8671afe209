/*
 * Stand-in for MiPush's MiPushClient (com.xiaomi.mipush.sdk), which no registry serves. Push
 * services are not rebuilt: it keeps the app id, key and alias that the app registers and answers
 * each command as the push service would, by a broadcast to the app's PushMessageReceiver:
 * "register" with the registration id that it makes, "set-alias" with the alias (code 0), or
 * ACTION_ERROR with code 1 when the app has not registered or the alias is empty. It pushes no
 * message itself: a test or run sends those as broadcasts (see PushMessageReceiver), which reach
 * the app only once it has registered (as the app does at start-up).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;

public abstract class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";

    private static String appId;
    private static String appKey;
    private static String alias;
    private static String regId;
    private static String registeredPackage;

    public static void registerPush(Context context, String id, String key) {
        appId = id;
        appKey = key;
        registeredPackage = context.getPackageName();
        if (regId == null) {
            regId = UUID.randomUUID().toString();
        }
        Logger.log("registerPush " + id);
        answer(context, COMMAND_REGISTER, regId, 0L);
    }

    public static void setAlias(Context context, String newAlias, String category) {
        Logger.log("setAlias " + newAlias);
        if (regId == null || TextUtils.isEmpty(newAlias)) {
            answer(context, COMMAND_SET_ALIAS, newAlias, 1L);
            return;
        }
        alias = newAlias;
        answer(context, COMMAND_SET_ALIAS, newAlias, 0L);
    }

    /** Whether the app of this package has registered for push. */
    static boolean isRegistered(Context context) {
        return regId != null && context.getPackageName().equals(registeredPackage);
    }

    private static void answer(Context context, String command, String argument, long resultCode) {
        ArrayList<String> arguments = new ArrayList<String>();
        if (argument != null) {
            arguments.add(argument);
        }
        Intent intent = new Intent(resultCode == 0L ? PushMessageReceiver.ACTION_RECEIVE_MESSAGE
                : PushMessageReceiver.ACTION_ERROR);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, command);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_COMMAND_ARGUMENTS, arguments);
        intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, resultCode);
        context.sendBroadcast(intent);
    }
}
