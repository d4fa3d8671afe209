/*
 * Sends one header-only heartbeat per call, triggered by AlarmReceiver. With no connection it
 * starts a reconnect instead, so the alarm also drives reconnection. Without an app code or a
 * logged-in uid it does nothing.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.connection.MsgHeader;
import com.ralsario.platform.msgchannel.constant.MsgTypeEnum;
import com.ralsario.platform.msgchannel.util.TimeUtil;

public class KeepAliveLogic extends BaseLogic {
    private static KeepAliveLogic instance = new KeepAliveLogic();

    private KeepAliveLogic() {

    }

    public static KeepAliveLogic getInstance() {
        return instance;
    }

    private final String tag = this.getClass().getSimpleName();

    public void sendKeepAlive() {
        if (appCode == null) {
            Log.e(tag, "appCode未初始化");
            return;
        }
        if (!socketManager.isConnected()) {
            Log.e(tag, "连接未建立");
            ReConnectLogic.getInstance().reConnect();
            return;
        }
        if (userLoginRequest == null || userLoginRequest.getUid() == 0) {
            Log.e(tag, "用户未登录或uid未初始化");
            return;
        }
        int batch = TimeUtil.currentTimeMillisAsInt();
        // The payload length is 0, and -1 sits where the other senders put 1 or a message type.
        // The header goes through sendHeartbeat, which takes no reply callback.
        MsgHeader msgHeader = new MsgHeader(MsgTypeEnum.KEEP_ALIVE.getCode(), appCode.getAppcode(), -1,
                userLoginRequest.getUid(), batch, 0);
        socketManager.sendHeartbeat(msgHeader);
    }

}
