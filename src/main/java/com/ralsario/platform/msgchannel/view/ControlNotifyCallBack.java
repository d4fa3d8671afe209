/*
 * Dispatches server pushes that ImChannelManager delivers through PushCallback, after
 * MCLogicManager.init registers this singleton. Each command's payload is parsed from the
 * message's protobuf bytes and forwarded to the matching listener field on the MCLogicManager
 * singleton. A kick-out also shuts off reconnection and the heartbeat alarm and clears the shared
 * login.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.queue.PushCallback;
import com.ralsario.platform.msgchannel.bean.c2c.ChatInfo;
import com.ralsario.platform.msgchannel.schedule.AlarmScheduler;
import com.ralsario.platform.msgchannel.util.ExceptionUtil;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.constant.MsgTypeEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2C;
import com.ralsario.platform.msgchannel.protobuf.KickOut;
import com.ralsario.platform.msgchannel.protobuf.S2C;
import com.google.protobuf.InvalidProtocolBufferException;

public class ControlNotifyCallBack implements PushCallback {
    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static ControlNotifyCallBack instance = new ControlNotifyCallBack();

    private static String tag = ControlNotifyCallBack.class.getSimpleName();

    private ControlNotifyCallBack() {

    }

    public static ControlNotifyCallBack getInstance() {
        return instance;
    }

    @Override
    public void notifyCallback(BaseMessage.ServerMessage message, MsgTypeEnum cmd) {
        S2C.S2CMsg notify = null;
        KickOut.KickOutMsg kickOutMsg = null;
        C2C.C2CNotify c2cNotify = null;
        MCLogicManager manager = MCLogicManager.getInstance();
        Log.d(tag, "control callback + " + message + " cmd : " + cmd.getDescription());
        switch (cmd) {
            case KICK_OUT:
                // Disabling reconnect first stops ReConnectLogic's status callback from
                // reconnecting the kicked session. The alarm is stopped and the login cleared, so
                // the send paths report 101001 afterwards.
                ReConnectLogic.getInstance().setTryReconnect(false);
                AlarmScheduler.stopKeepAlive();
                BaseLogic.userLoginRequest = null;
                try {
                    kickOutMsg = KickOut.KickOutMsg.parseFrom(message.getPbContent());
                } catch (InvalidProtocolBufferException e) {
                    ExceptionUtil.getStackTraceText(e);
                }
                // The listener is still told when parsing fails, receiving an empty string in
                // place of the kick-out content.
                if (manager.kickOutListener != null) {
                    manager.kickOutListener.notifyCallBack(kickOutMsg == null ? "" : kickOutMsg.getContent());
                }
                break;
            case S2C:
                try {
                    notify = S2C.S2CMsg.parseFrom(message.getPbContent());
                } catch (InvalidProtocolBufferException e) {
                    ExceptionUtil.getStackTraceText(e);
                }
                // S2C pushes reach the listener only after openReceiveNotifyCallback has been
                // called. A payload that fails to parse is delivered as the string {}.
                if (manager.notifyListener != null && manager.receiveNotifyEnabled) {
                    manager.notifyListener.notifyCallBack(notify == null ? "{}" : notify.getContent());
                }
                break;
            case C2C:
                try {
                    c2cNotify = C2C.C2CNotify.parseFrom(message.getPbContent());
                } catch (InvalidProtocolBufferException e) {
                    Log.e(tag, "desc=parseC2CNotifyFailed error=" + ExceptionUtil.getStackTraceText(e));
                }
                // Unlike the other cases, a C2C payload that fails to parse is logged and dropped.
                // The sender's app code is mapped back through AppCodeEnum, and the timestamp
                // comes from the outer server message.
                if (manager.imNotifyListener != null && c2cNotify != null) {
                    manager.imNotifyListener.notifyCallBack(new ChatInfo(c2cNotify.getFromUid(), AppCodeEnum
                            .getAppByCode(c2cNotify.getFromAppCode()), message.getTimestamp(), c2cNotify.getContent()));
                }
                break;
            default:
                Log.e(tag, "desc=receiveUnknownNotify cmd=" + cmd + " notify=" + message.toString());
                break;
        }

    }
}
