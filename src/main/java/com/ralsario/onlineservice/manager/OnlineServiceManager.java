package com.ralsario.onlineservice.manager;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.ralsario.onlineservice.activity.OnlineServiceChatActivity;
import com.ralsario.onlineservice.listener.OnlineGetIntentListener;
import com.ralsario.onlineservice.listener.OnlineNewMessageBeanEvent;
import com.ralsario.onlineservice.utils.OnlineConfig;
import com.ralsario.onlineservice.utils.OnlineEaseNotifier;

import de.greenrobot.event.EventBus;

/**
 * Entry of the online customer service: starts the chat SDK at application start, hands each
 * incoming service message on (an EventBus event, the contact row, a notification while the chat
 * screen is not in front) and opens the chat screen.
 */
public class OnlineServiceManager {
    private static OnlineServiceManager instance;
    private static OnlineGetIntentListener intentListener;
    private static OnlineEaseNotifier notifier;

    public static synchronized OnlineServiceManager getInstance() {
        if (instance == null) {
            instance = new OnlineServiceManager();
        }
        return instance;
    }

    /**
     * Starts the chat SDK. The app id and key are those of the app's push service, through which
     * the chat service would wake the app; the listener gives the screen a notification opens.
     */
    public static void initEMChat(Context context, String packageName, String appId, String appKey,
                                  OnlineGetIntentListener listener) {
        intentListener = listener;
        EMChat.getInstance().init(context);
        notifier = new OnlineEaseNotifier().init(context);
        notifier.setNotificationInfoProvider(new OnlineEaseNotifier.EaseNotificationInfoProvider() {
            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                return null;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                return intentListener == null ? null : intentListener.getIntent();
            }
        });
        EMChatManager.getInstance().registerEventListener(new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
                    EMMessage message = (EMMessage) event.getData();
                    OnlineCustomerServiceChatManager.getInstance().addMessaeToContactList(message);
                    if (!OnlineServiceChatActivity.ImActivityisTopId) {
                        notifier.onNewMsg(message);
                    }
                    EventBus.getDefault().post(new OnlineNewMessageBeanEvent(message));
                }
            }
        });
    }

    /** The service's web host; its paths are joined to it, so it ends with '/'. */
    public static void setWebHost(String webHost) {
        OnlineConfig.webHost = webHost;
    }

    public static OnlineGetIntentListener getIntentListener() {
        return intentListener;
    }

    /**
     * Opens the chat with the service for the user (uid, phone) of the given app; vip marks a
     * member card holder.
     */
    public void startChat(Context context, String uid, String phone, int appcode, boolean vip) {
        Intent intent = new Intent(context, OnlineServiceChatActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("phone", phone);
        intent.putExtra("appcode", appcode);
        intent.putExtra("vip", vip);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
