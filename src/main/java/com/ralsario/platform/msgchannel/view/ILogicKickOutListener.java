package com.ralsario.platform.msgchannel.view;

/**
 * Told that the session was taken over by a sign-in elsewhere, with the server's note.
 */
public interface ILogicKickOutListener {
    void notifyCallBack(String json);
}
