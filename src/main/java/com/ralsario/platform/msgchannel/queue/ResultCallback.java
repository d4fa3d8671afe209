package com.ralsario.platform.msgchannel.queue;

import com.ralsario.platform.msgchannel.connection.MsgHeader;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;

/**
 * SDK返回的结果数据
 */
public interface ResultCallback {

    /**
     * 结果回调
     *
     * @param resultCode
     * @param responserHeader
     * @param msg
     */
    void onResult(int resultCode, MsgHeader responserHeader, BaseMessage.ServerMessage msg);
}
