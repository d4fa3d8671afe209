/*
 * Drives user login and logout over the TCP message channel. userLogin checks that appCode is set
 * and that the request has a positive uid and a non-empty token, turns auto-reconnect on, and
 * connects. Once connected, it builds a protobuf login body and a MsgHeader and sends them, and
 * the reply decides whether userLoginRequest is stored and keep-alive is started. userLogout
 * builds its header from that stored request, so it acts only after a successful login; it then
 * clears the request, stops keep-alive, turns reconnect off and closes the channel when the logout
 * reply callback fires.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.bean.user.UserLoginRequest;
import com.ralsario.platform.msgchannel.bean.user.UserLoginResponse;
import com.ralsario.platform.msgchannel.queue.ResultCallback;
import com.ralsario.platform.msgchannel.connection.MsgHeader;
import com.ralsario.platform.msgchannel.constant.MsgTypeEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.ProtocolLogin;
import com.ralsario.platform.msgchannel.schedule.AlarmScheduler;
import com.ralsario.platform.msgchannel.util.TimeUtil;

public class UserLogic extends BaseLogic {

    private final String logTag = getClass().getSimpleName();

    /**
     * 用户登录
     *
     * @param request  登录请求参数
     * @param timeout  超时时间
     * @param listener 登录结果监听
     */
    public void userLogin(final UserLoginRequest request, final int timeout,
                          final MCLogicCallbackListener listener) {

        // These checks run before any connection attempt; each failure logs, reports one fixed
        // code to the listener if there is one, and returns without changing reconnect state.
        if (appCode == null) {
            Log.e(logTag, "appCode未初始化");
            if (listener != null) {
                listener.responseErrorCodeCallback(101002);
            }
            return;
        }

        // A request passes only with uid greater than 0 and a token of length at least 1; for
        // example, uid 0 or an empty token gives code 101003.
        if (request == null || request.getUid() <= 0 || request.getTokenObj() == null || request.getTokenObj().length() <= 0) {
            Log.e(logTag, "请求参数有误:" + request);
            if (listener != null) {
                listener.responseErrorCodeCallback(101003);
            }
            return;
        }

        //需要自动重连
        ReConnectLogic.getInstance().setTryReconnect(true);

        //无论是否连接后都是登陆操作
        socketManager.connectTcpChannel(new ISocketConnectStatusListener() {
            @Override
            public void connectStatus(int status) {

                // Any status other than 100000 is passed on unchanged as the error code, so the
                // listener sees the connection's own status value.
                if (status != 100000) { //连接失败
                    if (listener != null) {
                        listener.responseErrorCodeCallback(status);
                    }
                } else {
                    //良好连接
                    int seq = TimeUtil.currentTimeMillisAsInt();
                    Log.d(logTag, " desc=userLogIn uid=" + request.getUid() + " seq=" + seq);

                    /*登陆操作*/
                    //消息主体
                    final ProtocolLogin.PBLoginReq req = buildLoginRequest(request);
                    // The body length stays 0 if the built request were null; otherwise it is the
                    // serialized byte count, which buildLoginMessage writes into the header.
                    int msgBodyLen = 0;
                    if (req != null && req.toByteArray() != null) {
                        msgBodyLen = req.toByteArray().length;
                    }

                    //HEADER
                    final MsgHeader header = buildLoginMessage(request, seq, msgBodyLen);

                    //发送
                    socketManager.sendLoginRequest(header, req, timeout, new ResultCallback() {
                        @Override
                        public void onResult(int code, MsgHeader header, BaseMessage.ServerMessage message) {

                            // Success is judged only from the reply, which needs a non-null header
                            // and message with a code from 301000 to 301099; for example, 301005
                            // counts as a login and 302000 as a failure, and on failure the
                            // callback's code argument goes to the listener.
                            if (header == null || message == null || message.getCode() < 301000 || message.getCode() > 301099) {
                                //错误或者非登陆接口
                                //重置登陆操作
                                userLoginRequest = null;
                                if (listener != null) {
                                    listener.responseErrorCodeCallback(code);
                                }
                            } else { //登陆接口

                                //重置登陆请求(周期消息和状态)
                                userLoginRequest = request;

                                //登陆成功后启动周期保活消息
                                AlarmScheduler.startKeepAlive(180);

                                // The response carries only the server code and timestamp; with no
                                // listener nothing is built, but the stored request and keep-alive
                                // are already set by then.
                                if (listener != null) {
                                    UserLoginResponse response = new UserLoginResponse();
                                    response.setResponseCode(message.getCode());
                                    response.setTimestamp(message.getTimestamp());

                                    listener.responseCallback(response);
                                }
                            }
                        }

                    });
                }
            }
        });

    }

    /**
     * 用户登出操作
     */
    public void userLogout() {
        // Logout needs both appCode and a stored login with uid greater than 0, because
        // buildLogoutMessage reads both; otherwise it logs and returns without any callback.
        if (appCode == null) {
            Log.e(logTag, "appCode未初始化");
            return;
        }

        if (userLoginRequest == null || userLoginRequest.getUid() <= 0) {
            //已经登出
            Log.e(logTag, "用户未登录:" + userLoginRequest);
            return;
        }

        //创建登出消息
        int seq = TimeUtil.currentTimeMillisAsInt();
        // The header has to be built before userLoginRequest is cleared below, because
        // buildLogoutMessage takes the uid from it.
        final MsgHeader header = buildLogoutMessage(seq);
        Log.d(logTag, " desc=userLogOut uid=" + header.getUid() + " seq=" + seq);

        //置空用户登陆请求消息(周期和状态)
        userLoginRequest = null;

        //停止周期保活消息
        AlarmScheduler.stopKeepAlive();

        // Reconnect is turned off here, undoing the setTryReconnect(true) made in userLogin.
        ReConnectLogic.getInstance().setTryReconnect(false);

        //发送登出消息
        socketManager.sendLogOutRequest(header, new ResultCallback() {
            // The channel is closed whatever code or message comes back, so logout does not depend
            // on the server's answer.
            @Override
            public void onResult(int code, MsgHeader header, BaseMessage.ServerMessage message) {
                //关闭连接
                socketManager.closeTcpChannel();
            }
        });
    }

    /**
     * 构造登陆请求消息
     *
     * @param request 登陆请求PO
     * @return 登陆请求PO
     */
    private ProtocolLogin.PBLoginReq buildLoginRequest(final UserLoginRequest request) {
        // The login body holds the token, the client version and the current wall-clock time in
        // milliseconds.
        ProtocolLogin.PBLoginReq.Builder builder = ProtocolLogin.PBLoginReq.newBuilder();

        builder.setToken(request.getTokenObj());

        builder.setVid(request.getClientVersion());

        builder.setTimestamp(System.currentTimeMillis());

        return builder.build();
    }

    /**
     * 构造登陆请求消息HEADER
     *
     * @param request 请求参数
     * @return MsgHeader
     */
    private MsgHeader buildLoginMessage(final UserLoginRequest request, final int seq, final int msgBodyLen) {
        // The header links the body to this request through the seq, body length, LOGIN command,
        // app code and uid; the caller logs the same seq.
        MsgHeader header = new MsgHeader();

        //SEQ
        header.setSeq(seq);

        //Len
        header.setBodyLength(msgBodyLen);

        //消息类型(登陆)
        header.setCmd(MsgTypeEnum.LOGIN.getCode());

        //Appcode
        header.setAppCode(appCode.getAppcode());

        //用户标识
        header.setUid(request.getUid());

        return header;
    }

    /**
     * 构造退出登陆请求消息HEADER
     *
     * @param seq 序列号
     * @return MsgHeader
     */
    private MsgHeader buildLogoutMessage(final int seq) {
        // A logout header has no body, so its length is 0, and its uid comes from the stored login
        // request.
        final MsgHeader header = new MsgHeader();

        //SEQ
        header.setSeq(seq);

        //Len
        header.setBodyLength(0);

        //消息类型(登出)
        header.setCmd(MsgTypeEnum.LOGOUT.getCode());

        //Appcode
        header.setAppCode(appCode.getAppcode());

        //用户标识
        header.setUid(userLoginRequest.getUid());

        return header;
    }

}
