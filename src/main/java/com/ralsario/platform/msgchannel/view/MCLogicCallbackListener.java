package com.ralsario.platform.msgchannel.view;

import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;

/**
 * The answer to one channel request: the server's reply, or an error code when none came
 * (1000002 not connected, 100003-100005 timed out or dropped, 101001-101003 not signed in, no app
 * code or no message, 100007 unreadable reply).
 */
public interface MCLogicCallbackListener {
    void responseCallback(BaseCallbackEntity entity);

    void responseErrorCodeCallback(int errorCode);
}
