/*
 * Sends a client-to-server request. It validates the app code, the message and the login, encodes
 * the content and current time into a C2S protobuf, and sends it through ImChannelManager with the
 * caller's timeout. The asynchronous reply is mapped to either an error code or a
 * BaseCallbackEntity for the listener.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.connection.MsgHeader;
import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.bean.c2s.ClientMessage;
import com.ralsario.platform.msgchannel.constant.MsgTypeEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2S;
import com.ralsario.platform.msgchannel.queue.ResultCallback;
import com.ralsario.platform.msgchannel.util.TimeUtil;

/**
 * 消息发送业务类
 * 
 */
public class MessageSendLogic extends BaseLogic {

    private final String tag = this.getClass().getSimpleName();

    /**
     * The check order differs from ChatLogic: a null message (101003) is reported before a missing
     * login (101001), so a call with both problems gets 101003 here.
     */
    public void sendMessage(ClientMessage message, int timeout, final MCLogicCallbackListener listener) {
        if (appCode == null) {
            Log.e(tag, "appCode未初始化");
            if (listener != null) {
                listener.responseErrorCodeCallback(101002);
            }
            return;
        }
        if (message == null) {
            Log.e(tag, "请求参数有误");
            if (listener != null) {
                listener.responseErrorCodeCallback(101003);
            }
            return;
        }
        if (userLoginRequest == null || userLoginRequest.getUid() == 0) {
            Log.e(tag, "用户未登录或uid未初始化");
            if (listener != null) {
                listener.responseErrorCodeCallback(101001);
            }
            return;
        }
        int batch = TimeUtil.currentTimeMillisAsInt();
        C2S.C2SReq.Builder builder = C2S.C2SReq.newBuilder();
        builder.setContent(message.getContent());
        builder.setTimestamp(System.currentTimeMillis());
        byte[] pbbuf = builder.build().toByteArray();
        // Unlike ChatLogic, the header's third field is the caller's message.getMsgType() instead
        // of the constant 1.
        MsgHeader msgHeader = new MsgHeader(MsgTypeEnum.C2S.getCode(), appCode.getAppcode(), message.getMsgType(),
                userLoginRequest.getUid(), batch, pbbuf.length);
        socketManager.sendCommonRequest(msgHeader, pbbuf, timeout, new ResultCallback() {
            @Override
            public void onResult(int errorCode, MsgHeader retMsgHeader, BaseMessage.ServerMessage message) {
                if (listener == null) {
                    return;
                }
                // A missing reply header is treated like a missing message and reports the
                // transport's errorCode. Only when both are present does the listener get the
                // server's response code and timestamp.
                if (message == null || retMsgHeader == null) {
                    listener.responseErrorCodeCallback(errorCode);
                    return;
                }
                BaseCallbackEntity entity = new BaseCallbackEntity();
                entity.setResponseCode(message.getCode());
                entity.setTimestamp(message.getTimestamp());
                listener.responseCallback(entity);
            }
        });
    }
}
