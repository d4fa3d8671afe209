/*
 * Fetches offline chat messages with one request. After validating the listener, app code and
 * login, it sends a PULL request for up to 50 messages from offset 0, then parses the reply into a
 * list of ChatInfo wrapped in a PullMsg. ReConnectLogic calls this after a re-login, passing the
 * offline listener registered on MCLogicManager.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.connection.MsgHeader;
import com.ralsario.platform.msgchannel.bean.c2c.ChatInfo;
import com.ralsario.platform.msgchannel.bean.pull.PullMsg;
import com.ralsario.platform.msgchannel.util.TimeUtil;
import com.ralsario.platform.msgchannel.util.ExceptionUtil;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.constant.MsgTypeEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.Pull;
import com.ralsario.platform.msgchannel.queue.ResultCallback;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class PullLogic extends BaseLogic {
    private final String tag = this.getClass().getSimpleName();

    public void pullMessage(final MCLogicCallbackListener listener) {
        // The listener is required because every result, including validation errors, is reported
        // only through it. With none, the call logs and returns without sending.
        if (listener == null) {
            Log.e(tag, "回调为空");
            return;
        }
        if (appCode == null) {
            Log.e(tag, "appCode未初始化");
            listener.responseErrorCodeCallback(101002);
            return;
        }
        if (userLoginRequest == null || userLoginRequest.getUid() == 0) {
            Log.e(tag, "用户未登录或uid未初始化");
            listener.responseErrorCodeCallback(101001);
            return;
        }
        // Offset and limit are fixed, so each call asks for the same first page of up to 50
        // messages.
        long offset = 0;
        int limit = 50;
        Pull.PullReq pullReq = Pull.PullReq.newBuilder().setOffset(offset).setLimit(limit).build();
        byte[] pbbuf = pullReq.toByteArray();
        int batch = TimeUtil.currentTimeMillisAsInt();
        MsgHeader msgHeader = new MsgHeader(MsgTypeEnum.PULL.getCode(), appCode.getAppcode(), 1,
                userLoginRequest.getUid(), batch, pbbuf.length);
        socketManager.sendCommonRequest(msgHeader, pbbuf, 0, new ResultCallback() {
            @Override
            public void onResult(int errorCode, MsgHeader msgHeader, BaseMessage.ServerMessage message) {
                // A missing server message passes on the transport's error code. A body that fails
                // to parse is reported as 100007 instead.
                if (message == null) {
                    listener.responseErrorCodeCallback(errorCode);
                    return;
                }
                Pull.PullResp pullResp = null;
                try {
                    pullResp = Pull.PullResp.parseFrom(message.getPbContent());
                } catch (InvalidProtocolBufferException e) {
                    ExceptionUtil.getStackTraceText(e);
                }
                if (pullResp == null) {
                    listener.responseErrorCodeCallback(100007);
                    return;
                }
                Log.d(tag, pullResp.toString());
                Log.d(tag, pullResp.getMsgListList().toString());
                List<ChatInfo> list = new ArrayList<ChatInfo>();
                // Each protobuf Msg is copied field by field into a ChatInfo, with the numeric app
                // code mapped back through AppCodeEnum. An empty reply list yields a PullMsg with
                // an empty list, not an error.
                for (Pull.Msg msg : pullResp.getMsgListList()) {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setFromUid(msg.getFromUid());
                    chatInfo.setFromAppCodeEnum(AppCodeEnum.getAppByCode(msg.getFromAppCode()));
                    chatInfo.setTimestamp(msg.getTimestamp());
                    chatInfo.setContent(msg.getContent());
                    list.add(chatInfo);
                }
                PullMsg entity = new PullMsg();
                entity.setMsgList(list);
                // The response code and timestamp come from the outer server message, not from the
                // pull payload.
                entity.setResponseCode(message.getCode());
                entity.setTimestamp(message.getTimestamp());
                listener.responseCallback(entity);
            }
        });

    }
}
