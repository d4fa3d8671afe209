/*
 * Shows status-bar notifications and plays a vibration and the default notification sound for
 * incoming chat messages. init must run first, because it sets the context, the system managers
 * and the localized text table that every other method reads. onNewMsg and onNewMesg skip silent
 * messages and, while the app is in the background, add to a running count of messages and
 * distinct senders. They then build one notification from the latest message. An optional provider
 * can replace its title, ticker, summary, icon and launch intent, and reset clears the count and
 * removes the notification.
 */
package com.ralsario.onlineservice.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class OnlineEaseNotifier {
    private static final String TAG = "notify";

    /**
     * Entries 0 to 5 are the per-type ticker texts picked by the switch in sendNotification. Entry
     * 6 is the summary template, whose %1 and %2 become the sender count and the message count, so
     * both arrays must keep this order.
     */
    protected static final String[] msg_eng = {"sent a message", "sent a picture", "sent a voice",
            "sent location message", "sent a video", "sent a file", "%1 contacts sent %2 messages"};
    protected static final String[] msg_ch = {"发来一条消息", "发来一张图片", "发来一段语音",
            "发来位置信息", "发来一个视频", "发来一个文件", "客服发来%2条消息"};

    /**
     * Used both as the PendingIntent request code and as the background notification id, so each
     * new notification replaces the previous one instead of stacking.
     */
    protected static int notifyID = 0x155;  // 通知栏消息id
    /**
     * Id for the foreground case, where the notification is posted and cancelled at once.
     */
    protected static int foregroundNotifyID = 0x16d;

    protected String[] msgs;
    /**
     * Messages notified while in the background. Together with fromUsers it feeds the summary
     * text, and only resetNotificationCount sets it back to zero.
     */
    protected int notificationNum = 0;

    protected NotificationManager notificationManager = null;

    /**
     * Distinct senders. Because this is a set, a repeat sender counts once toward %1.
     */
    protected HashSet<String> fromUsers = new HashSet<String>();

    protected Context appContext;
    protected String packageName;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    /**
     * Time of the last vibration and sound, used to allow at most one alert per second.
     */
    protected long lastNotifiyTime;

    protected EaseNotificationInfoProvider notificationInfoProvider;

    /**
     * Looked up once and then reused. The Samsung stop thread also reads it.
     */
    Ringtone ringtone = null;


    /**
     * 初始化方法
     *
     * @param context
     * @return
     */
    public OnlineEaseNotifier init(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = appContext.getApplicationInfo().packageName;

        // Chinese text is chosen only when the default locale language is "zh"; any other language
        // gets English. The locale is read only here, so a later language change takes effect only
        // after init runs again.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            msgs = msg_ch;
        } else {
            msgs = msg_eng;
        }

        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        return this;
    }

    /**
     * 取消通知栏的消息提示
     */
    public void reset() {
        // Clearing the count first makes the next summary start again from one message.
        resetNotificationCount();
        cancelNotificaton();
    }

    void resetNotificationCount() {
        notificationNum = 0;
        fromUsers.clear();
    }

    void cancelNotificaton() {
        // Guards calls made before init, when the manager is still null.
        if (notificationManager != null)
            notificationManager.cancel(notifyID);

    }

    /**
     * handle the new message
     * 处理新消息
     *
     * @param message
     */
    public synchronized void onNewMsg(EMMessage message) {
        // A silent message gets neither a notification nor an alert.
        if (EMChatManager.getInstance().isSlientMessage(message))
            return;

        // 判断app是否在后台
        if (!EasyUtils.isAppRunningForeground(appContext)) {
            EMLog.d(TAG, "app is running in backgroud");
            sendNotification(message, false);
            viberateAndPlayTone(message);
        }
    }

    /**
     * prossing the notified messages
     * 处理通知消息
     *
     * @param messages
     */
    public synchronized void onNewMesg(List<EMMessage> messages) {
        // Only the last message is checked for silence. An empty list makes get throw
        // IndexOutOfBoundsException.
        if (EMChatManager.getInstance().isSlientMessage(messages.get(messages.size() - 1)))
            return;

        // 判断app是否在后台
        if (!EasyUtils.isAppRunningForeground(appContext)) {
            EMLog.d(TAG, "app is running in backgroud");
            // Unlike onNewMsg, a foreground batch still reaches sendNotification with isForeground
            // true, and the alert below plays in both cases.
            sendNotification(messages, false);
        } else {
            sendNotification(messages, true);

        }
        viberateAndPlayTone(messages.get(messages.size() - 1));
    }

    /**
     * 发送通知消息
     *
     * @param messages
     * @param isForeground
     */
    protected void sendNotification(List<EMMessage> messages, boolean isForeground) {
        // The whole batch is counted here, and numIncrease false is passed below so the last
        // message is not counted twice. For example, 3 background messages from 2 senders raise
        // notificationNum by 3 and add up to two names to fromUsers.
        for (EMMessage message : messages) {
            if (!isForeground) {
                notificationNum++;
                fromUsers.add(message.getFrom());
            }
        }

        sendNotification(messages.get(messages.size() - 1), isForeground, false);

    }

    /**
     * 发送通知消息
     *
     * @param message
     * @param isForeground
     */
    protected void sendNotification(EMMessage message, boolean isForeground) {
        // The single-message path asks the main builder to count this one message itself.
        sendNotification(message, isForeground, true);
    }


    /**
     * 发送通知消息
     *
     * @param message      消息体
     * @param isForeground 是否在前台运行
     * @param numIncrease  number increase when new message received
     */
    protected void sendNotification(EMMessage message, boolean isForeground, boolean numIncrease) {
        String username = message.getFrom();

        try {
            // 设置消息显示
            String notifyText = "客服";
            // A type outside these six leaves the text as the bare prefix.
            switch (message.getType()) {
                case TXT:
                    notifyText += msgs[0];
                    break;
                case IMAGE:
                    notifyText += msgs[1];
                    break;
                case VOICE:
                    notifyText += msgs[2];
                    break;
                case LOCATION:
                    notifyText += msgs[3];
                    break;
                case VIDEO:
                    notifyText += msgs[4];
                    break;
                case FILE:
                    notifyText += msgs[5];
                    break;
                default:
                    break;
            }

            String contentTitle = (String) appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo());


            // Provider values replace the defaults only when they are not null, so a provider can
            // override the text and the title separately.
            if (notificationInfoProvider != null) {
                // ticket text
                String customNotifyText = notificationInfoProvider.getDisplayedText(message);
                // title
                String customNotifyTitle = notificationInfoProvider.getTitle(message);
                if (customNotifyText != null) {
                    notifyText = customNotifyText;
                }

                if (customNotifyTitle != null) {
                    contentTitle = customNotifyTitle;
                }

            }

            //创建通知
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                    .setSmallIcon(appContext.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            // The default target is the app's launch intent. When a provider is set, its intent
            // replaces that default whatever it returns.
            Intent msgIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            if (notificationInfoProvider != null) {
                msgIntent = notificationInfoProvider.getLaunchIntent(message);
            }
            // FLAG_UPDATE_CURRENT with the fixed request code reuses one PendingIntent and
            // refreshes it on each call.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, notifyID,
                    msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 发送通知栏提示
            if (numIncrease && !isForeground) {
                notificationNum++;
                fromUsers.add(message.getFrom());
            }
            int fromUsersNum = fromUsers.size();
            // With 2 senders and 5 messages the English template reads "2 contacts sent 5
            // messages". The Chinese template has no %1, so only the message count appears.
            String summaryBody = msgs[6].replaceFirst("%1", Integer.toString(fromUsersNum)).replaceFirst("%2", Integer
                    .toString(notificationNum));


            if (notificationInfoProvider != null) {
                //handle latest message
                String customSummaryBody = notificationInfoProvider.getLatestText(message, fromUsersNum,
                        notificationNum);
                if (customSummaryBody != null) {
                    summaryBody = customSummaryBody;
                }
                // small Icon
                int smallIcon = notificationInfoProvider.getSmallIcon(message);
                // A zero from the provider means no icon, and the app icon set above stays.
                if (smallIcon != 0) {
                    builder.setSmallIcon(smallIcon);
                }
            }

            builder.setContentTitle(contentTitle);
            builder.setTicker(notifyText);
            builder.setContentText(summaryBody);
            builder.setContentIntent(pendingIntent);
            Notification notification = null;

            notification = builder.build();

            // In the foreground the notification is posted and removed at once, so no entry stays
            // in the list. In the background it goes out under notifyID, replacing the earlier
            // one.
            if (isForeground) {
                notificationManager.notify(foregroundNotifyID, notification);

                notificationManager.cancel(foregroundNotifyID);

            } else {
                notificationManager.notify(notifyID, notification);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 手机震动和声音提示
     */
    public void viberateAndPlayTone(EMMessage message) {
        // A null message is allowed and skips only the silence check.
        if (message != null && EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }

        //如果距离上次响铃和震动时间太短, 则跳过他
        if (System.currentTimeMillis() - lastNotifiyTime < 1000) {
            return;
        }

        try {
            // The time is stored before the silent-mode check, so a call in silent mode still
            // starts a new one-second window.
            lastNotifiyTime = System.currentTimeMillis();

            // 判断是否处于静音模式
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                EMLog.e(TAG, "in slient mode now");
                return;
            }
            // Wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms. A repeat index of -1 plays
            // the pattern once.
            long pattern[] = new long[]{0, 180, 80, 120};
            vibrator.vibrate(pattern, -1);

            // When no ringtone is found, the field stays null and the lookup is tried again on the
            // next call.
            if (ringtone == null) {
                Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(appContext, notificationUri);
                if (ringtone == null) {
                    EMLog.d(TAG, "cant find ringtone at:" + notificationUri.getPath());
                    return;
                }
            }

            // A sound that is already playing is left running, not restarted.
            if (!ringtone.isPlaying()) {
                String vendor = Build.MANUFACTURER;

                ringtone.play();
                // on samsung devices, stop the ringtone after 3s if it is still playing
                if (vendor != null && vendor.toLowerCase(Locale.getDefault()).contains("samsung")) {
                    // Stops Samsung playback after 3 seconds on a separate thread, and any error
                    // in that thread is ignored.
                    Thread ctlThread = new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                if (ringtone.isPlaying()) {
                                    ringtone.stop();
                                }
                            } catch (Exception e) {
                            }
                        }
                    };
                    ctlThread.start();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must be set before messages arrive for the overrides to apply. Passing null brings back the
     * default texts, icon and intent.
     */
    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    /**
     * Ease 通知栏
     */
    public static interface EaseNotificationInfoProvider {
        /**
         * title获取，需要显示的话，在实现类中返回title
         *
         * @param message 消息
         * @return 消息标题
         */
        String getTitle(EMMessage message);

        /**
         * 小图标获取，返回消息icon
         *
         * @param message 消息
         * @return 资源id
         */
        int getSmallIcon(EMMessage message);

        /**
         * 显示的内容
         *
         * @param message 消息
         * @return 显示的内容
         */
        String getDisplayedText(EMMessage message);

        /**
         * 获取最近一条消息内容
         *
         * @param message          message 消息
         * @param fromUsersNum     发送消息的人数
         * @param messageNum       总共的消息数量
         * @return 消息内容
         */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        /**
         * 点击通知栏后的跳转Intent
         *
         * @param message
         * @return
         */
        Intent getLaunchIntent(EMMessage message);

    }

}
