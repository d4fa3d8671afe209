// Stand-in for the Easemob 2.x chat SDK (com.easemob): told of each new message.
package com.easemob.chat;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
