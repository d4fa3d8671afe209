package com.ralsario.platform.msgchannel.view;

/**
 * Receives the service's pushes (S2C): their JSON content.
 */
public interface ILogicNotifyListener {
    void notifyCallBack(String json);
}
