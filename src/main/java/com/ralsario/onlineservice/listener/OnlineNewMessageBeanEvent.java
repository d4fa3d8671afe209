package com.ralsario.onlineservice.listener;

import com.easemob.chat.EMMessage;

/**
 * EventBus event: a customer-service message arrived, or (without a message) the unread count
 * changed.
 */
public class OnlineNewMessageBeanEvent {
    private EMMessage message;

    public OnlineNewMessageBeanEvent() {
    }

    public OnlineNewMessageBeanEvent(EMMessage message) {
        this.message = message;
    }

    public EMMessage getMessage() {
        return message;
    }
}
