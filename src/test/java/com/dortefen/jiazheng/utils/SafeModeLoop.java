package com.dortefen.jiazheng.utils;

import android.os.Looper;
import android.os.Message;

import org.robolectric.util.ReflectionHelpers;

/**
 * For tests that run the main looper of the started app. The start-up's crash guard
 * (SafeModeUtils.install) posts a message that runs Looper.loop() inside the main looper; the host
 * (Robolectric's paused main looper, driven by the test's own thread) cannot run a loop inside one
 * of its messages: that loop keeps the test's thread, and an exception that leaves it stops the
 * looper for good. Called after the application has started and before the main looper runs, this
 * takes that message out of the queue, so the guard's loop never starts: a fault on the main thread
 * then reaches the test, and the guard's handler for the other threads stays as installed.
 */
public final class SafeModeLoop {

    private SafeModeLoop() {
    }

    public static void takeOut() {
        // the queue's messages in order (MessageQueue.mMessages, each Message's next)
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (message != null) {
            Message next = ReflectionHelpers.getField(message, "next");
            Runnable callback = message.getCallback();
            if (callback != null && callback.getClass().getName().startsWith(SafeModeUtils.class.getName() + "$")) {
                message.getTarget().removeCallbacks(callback);
            }
            message = next;
        }
    }
}
