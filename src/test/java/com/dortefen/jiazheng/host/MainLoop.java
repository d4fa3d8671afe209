package com.dortefen.jiazheng.host;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;

/**
 * The host's main looper. On a device the app's crash guard (SafeModeUtils.install, run by the
 * start-up) posts a message that runs Looper.loop() inside itself, so that the main thread's
 * exceptions come back to it. Under Robolectric the main thread is the test's own thread and its
 * paused looper hands a nested loop no message, so the first idle of the main looper would never
 * return. A test of the real application that idles the main looper first takes that one message
 * off the queue; every other message stays.
 */
public final class MainLoop {

    private static final String GUARD_LOOP = "com.dortefen.jiazheng.utils.SafeModeUtils$1";

    private MainLoop() {
    }

    /** Takes the crash guard's pending loop off the main queue (a no-op once it is gone). */
    public static void withoutCrashGuardLoop() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        try {
            Field head = MessageQueue.class.getDeclaredField("mMessages");
            Field next = Message.class.getDeclaredField("next");
            head.setAccessible(true);
            next.setAccessible(true);
            synchronized (queue) {
                Message previous = null;
                Message message = (Message) head.get(queue);
                while (message != null) {
                    Message following = (Message) next.get(message);
                    Runnable callback = message.getCallback();
                    if (callback != null && GUARD_LOOP.equals(callback.getClass().getName())) {
                        if (previous == null) {
                            head.set(queue, following);
                        } else {
                            next.set(previous, following);
                        }
                    } else {
                        previous = message;
                    }
                    message = following;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
