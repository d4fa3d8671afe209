/*
 * Sends one user-to-user chat message. After checking that the app code, a logged-in uid and the
 * message are present, it encodes a C2C protobuf request, wraps it in a MsgHeader and hands both
 * to ImChannelManager. The asynchronous reply is turned into either an error code or a
 * BaseCallbackEntity for the caller's listener.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.connection.MsgHeader;
import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.bean.c2c.ChatMessage;
import com.ralsario.platform.msgchannel.constant.MsgTypeEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2C;
import com.ralsario.platform.msgchannel.queue.ResultCallback;
import com.ralsario.platform.msgchannel.util.TimeUtil;

public class ChatLogic extends BaseLogic {
    private String tag = this.getClass().getSimpleName();

    /**
     * Checks run in a fixed order: with no app code the call reports 101002 even if the user is
     * also logged out, and a null listener means every error is dropped silently.
     */
    public void sendMessage(final ChatMessage message, final MCLogicCallbackListener listener) {
        if (appCode == null) {
            Log.e(tag, "appCode未初始化");
            if (listener != null) {
                listener.responseErrorCodeCallback(101002);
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
        if (message == null) {
            if (listener != null) {
                listener.responseErrorCodeCallback(101003);
            }
            return;
        }
        C2C.C2CReq.Builder builder = C2C.C2CReq.newBuilder();
        builder.setTimestamp(System.currentTimeMillis());
        builder.setContent(message.getContent());
        builder.setToAppCode(message.getToAppCode().getAppcode());
        builder.setToUid(message.getToUid());
        builder.setType(1);
        byte[] pbbuf = builder.build().toByteArray();
        int batch = TimeUtil.currentTimeMillisAsInt();
        // The header carries the C2C command code, the sender's app code, the constant 1, the
        // sender uid, a time-based batch value from TimeUtil and the payload length taken from
        // pbbuf.
        MsgHeader msgHeader = new MsgHeader(MsgTypeEnum.C2C.getCode(), appCode.getAppcode(), 1,
                userLoginRequest.getUid(), batch, pbbuf.length);
        // Timeout 0 is passed. If no server message comes back, the listener gets the transport's
        // error code; otherwise it gets the server's response code and timestamp.
        socketManager.sendCommonRequest(msgHeader, pbbuf, 0, new ResultCallback() {
            @Override
            public void onResult(int errorCode, MsgHeader msgHeader, BaseMessage.ServerMessage message) {
                if (listener == null) {
                    return;
                }
                if (message == null) {
                    listener.responseErrorCodeCallback(errorCode);
                } else {
                    BaseCallbackEntity entity = new BaseCallbackEntity();
                    entity.setResponseCode(message.getCode());
                    entity.setTimestamp(message.getTimestamp());
                    listener.responseCallback(entity);
                }
            }
        });

    }

}
