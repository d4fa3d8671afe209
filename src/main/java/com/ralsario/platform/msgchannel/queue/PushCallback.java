package com.ralsario.platform.msgchannel.queue;

import com.ralsario.platform.msgchannel.constant.MsgTypeEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;

/**
 * 推送消息回调接口
 */
public interface PushCallback {
    /**
     * 推送消息回调
     *
     * @param msg
     * @param msgType 消息类型
     */
    void notifyCallback(BaseMessage.ServerMessage msg, MsgTypeEnum msgType);

}
