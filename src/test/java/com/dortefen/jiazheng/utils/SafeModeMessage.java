package com.dortefen.jiazheng.utils;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * For tests that run the main looper under the app's own application: its start-up
 * (SafeModeUtils.install) posts a message that runs Looper.loop() inside the main looper for good,
 * which under Robolectric's paused looper never hands the test back its thread (and a
 * QuitSafeModeException thrown inside it reaches SafeModeUtils wrapped, in a sandbox with native
 * graphics). Called before the test first idles the main looper, this takes that message off the
 * queue, so faults on the main thread reach the test; where it is not pending, it does nothing.
 */
public final class SafeModeMessage {

    private SafeModeMessage() {
    }

    public static void remove() {
        try {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Field head = MessageQueue.class.getDeclaredField("mMessages");
            Field next = Message.class.getDeclaredField("next");
            head.setAccessible(true);
            next.setAccessible(true);
            List<Message> loops = new ArrayList<Message>();
            for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                Runnable callback = m.getCallback();
                if (callback != null && callback.getClass().getName().startsWith(SafeModeUtils.class.getName() + "$")) {
                    loops.add(m);
                }
            }
            for (Message m : loops) {
                m.getTarget().removeCallbacks(m.getCallback());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
