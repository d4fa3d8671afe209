package com.ralsario.platform.msgchannel.view;

import com.ralsario.platform.msgchannel.bean.c2c.ChatInfo;

/**
 * Receives each chat message pushed to the signed-in user.
 */
public interface ILogicIMNotifyListener {
    void notifyCallBack(ChatInfo chatInfo);
}
