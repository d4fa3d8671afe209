/*
 * Stand-in for MiPush's MiPushMessage (com.xiaomi.mipush.sdk), which no registry serves: a message
 * that the push service hands to the app's PushMessageReceiver, its content as the push's sender
 * wrote it (the "content" extra of the broadcast).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private final String content;

    MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
