/*
 * Manages one TCP message channel for a singleton client. init builds the SocketClient and the
 * shared send queue, and connectTcpChannel connects on a background thread. The send methods turn
 * requests into QueuedMessages and enqueue them; SendThread, which wakeSendThread starts or
 * resumes, writes them to the socket. Socket events reach ChannelEventForwarder, which posts them
 * to a static Handler, and the Handler calls dispatchMessage on the singleton. dispatchMessage
 * matches each response to its queued callback by sequence number, acknowledges pushes and hands
 * them to PushCallback, and reports event codes to the two status listeners.
 */
package com.ralsario.platform.msgchannel.queue;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsario.platform.msgchannel.connection.MessageListener;
import com.ralsario.platform.msgchannel.connection.MsgHeader;
import com.ralsario.platform.msgchannel.connection.SocketClient;
import com.ralsario.platform.msgchannel.constant.MsgTypeEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2C;
import com.ralsario.platform.msgchannel.protobuf.ProtocolLogin;
import com.ralsario.platform.msgchannel.protobuf.Pull;
import com.ralsario.platform.msgchannel.util.ExceptionUtil;
import com.ralsario.platform.msgchannel.util.HttpClient2;
import com.ralsario.platform.msgchannel.view.ISocketConnectStatusListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ImChannelManager {
    private static ImChannelManager instance;
    private final String tag = getClass().getSimpleName();
    /**
     * 主线程处理器， 处理和业务相关的，回包，推送，回调等
     */
    private static final Handler mainHandler = new MessageDispatchHandler();
    private PushCallback pushCallback = null;
    /**
     * statusListener receives the per-request codes (100003–100005 and 1000002). connectListener
     * receives the connection codes (100006, 100000 and 100001).
     */
    private ISocketConnectStatusListener statusListener;
    private ISocketConnectStatusListener connectListener;
    /**
     * im 通道
     */
    private SocketClient tcpChannel = null;
    /**
     * 连接回调器
     */
    private ChannelEventForwarder channelCallback = null;
    /**
     * The queue is created on the first init only and reused afterwards; closeTcpChannel resets it
     * but keeps it.
     */
    private MsgQueueManager sendQueue = null;
    /**
     * 是否是生产模式
     */
    private boolean productionMode = false;
    private SendThread sendThread;

    private ImChannelManager() {
    }

    /**
     * get singleton instance
     */
    public static ImChannelManager getInstance() {
        // Lazy creation with double-checked locking: only the first caller that gets the class
        // lock builds the instance.
        if (instance == null) {
            synchronized (ImChannelManager.class) {
                if (instance == null) {
                    instance = new ImChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否已经连接
     *
     * @return 是否已经连接
     */
    public boolean isConnected() {
        return tcpChannel != null && tcpChannel.isConnected();
    }

    /**
     * 初始化，只要服务器地址等信息变了，需要重新调用此方法
     *
     * @param callback
     * @throws Exception
     */
    public void init(PushCallback callback, ISocketConnectStatusListener connectStatusListener, boolean productionMode) throws Exception {
        Log.d(tag, "desc=initIMControlManager init=socket_msgQueManager");

        // Calling init again first tears down the old channel, which stops the send thread and
        // resets the queue.
        if (tcpChannel != null) {
            closeTcpChannel();
        }

        // 初始化socket各参数
        channelCallback = new ChannelEventForwarder();
        pushCallback = callback;
        statusListener = connectStatusListener;
        this.productionMode = productionMode;
        if (sendQueue == null) {
            sendQueue = MsgQueueManager.getInstance(channelCallback);
        }
        tcpChannel = new SocketClient(channelCallback);
    }

    /**
     * 连接TCP
     *
     * @param listener
     */
    public void connectTcpChannel(final ISocketConnectStatusListener listener) {
        Log.d(tag, "desc=connectTcpChannel");

        this.connectListener = listener;

        // The connection runs on a new thread because both the HTTP fetch and the socket connect
        // block. Results come back only as event codes through channelCallback: 100006 means the
        // address reply could not be parsed, 100000 means already connected, and 100001 means any
        // thrown error.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (productionMode) {
                        if (!tcpChannel.isConnected()) {
                            Log.d(tag, "reconnect");
                            JSONObject json;
                            String addrJson = HttpClient2.get("http://config.example/mc/addr");
                            try {
                                json = new JSONObject(addrJson);
                            } catch (JSONException e) {
                                Log.e(tag, "http json 解析异常:" + ExceptionUtil.getStackTraceText(e));
                                json = null;
                            }
                            if (json == null) {
                                channelCallback.onError(100006, -1);
                            } else {
                                // 连接server
                                tcpChannel.connect(json.optString("host", "203.0.113.10"), json.optInt("port", 80));
                            }
                        } else {
                            Log.d(tag, "already connected");
                            // 已经连接成功
                            channelCallback.onError(100000, -1);
                        }
                    } else {
                        tcpChannel.connect("192.168.125.62", 80);
                    }
                } catch (Throwable e) {
                    channelCallback.onError(100001, -1);
                    ExceptionUtil.getStackTraceText(e);
                }
            }
        }.start();
    }

    /**
     * 关闭tcp通道
     */
    public void closeTcpChannel() {
        if (tcpChannel != null) {
            Log.d(tag, "desc=closeTcpChannel");
            // The status listener is cleared first, so dispatchMessage skips its notifications
            // during and after teardown.
            statusListener = null;
            if (sendThread != null) {
                // Setting running to false and interrupting pulls the thread out of lock.wait; the
                // loop then sees running false and exits.
                sendThread.running = false;
                sendThread.interrupt();
                sendThread = null;
            }
            sendQueue.reset();
            channelCallback = null;
            tcpChannel.disconnect();
            tcpChannel = null;
        }
    }

    /**
     * 启动线程
     */
    public void wakeSendThread() {
        if (tcpChannel != null) {
            // SendThread holds the lock except while it waits, so this block only runs once the
            // thread is parked or has not yet entered its loop. If it has not entered the loop
            // yet, waiting is still false, and it will poll the queue anyway.
            if (sendThread != null && sendThread.running) {
                synchronized (sendThread.lock) {
                    if (sendThread.waiting) {
                        Log.d(tag, " 唤醒发包线程");
                        sendThread.waiting = false;
                        sendThread.lock.notify();
                    } else {
                        Log.d(tag, " 发包线程正在运行");
                    }
                }
            } else {
                Log.d(tag, " 创建并启动发包线程");
                sendThread = new SendThread();
                sendThread.start();
            }
        }
    }

    /**
     * 发送消息请求
     *
     * @param header 消息头
     * @param niStr  消息体
     */
    public void sendCommonRequest(MsgHeader header, byte[] niStr, int retry,
                                  ResultCallback cb) {
        // When not connected, the callback is invoked right away with 1000002 on the caller's
        // thread, not through the Handler.
        if (tcpChannel != null && tcpChannel.isConnected()) {
            Log.d(tag, " 向服务器发送通用请求 cmd=" + header.getCmd()
                    + " seq=" + header.getSeq());
            QueuedMessage msg = new QueuedMessage(header, retry, niStr, cb);
            sendQueue.enqueue(msg);
        } else {
            if (cb != null) {
                cb.onResult(1000002, null, null);
            }
        }
    }

    /**
     * 发送心跳请求
     *
     * @param header 消息头
     */
    public void sendHeartbeat(MsgHeader header) {
        if (tcpChannel != null && tcpChannel.isConnected()) {
            Log.d(tag, " 向服务器发送心跳请求 cmd=" + MsgTypeEnum.KEEP_ALIVE
                    + " seq=" + header.getSeq());
            // A heartbeat has no retry, body or callback, and it is silently dropped when there is
            // no connection.
            QueuedMessage msg = new QueuedMessage(header, 0, null, null);
            sendQueue.enqueue(msg);
        }
    }

    /**
     * 发送登陆请求
     *
     * @param header        消息头
     * @param loginRequest  登陆请求，（包含账号ID）
     * @param autoLoginTime 自动登陆次数
     * @param cb            回包回调
     */
    public void sendLoginRequest(MsgHeader header,
                                 ProtocolLogin.PBLoginReq loginRequest,
                                 int autoLoginTime, ResultCallback cb) {
        if (tcpChannel != null && tcpChannel.isConnected()) {
            byte[] data = loginRequest.toByteArray();
            Log.d(tag, "desc=sendLoginRequest cmd=" + header.getCmd()
                    + " seq=" + header.getSeq() + " uid=" + header.getUid());
            // autoLoginTime is passed in the QueuedMessage's retry position.
            QueuedMessage msg = new QueuedMessage(header, autoLoginTime, data,
                    cb);
            sendQueue.enqueue(msg);
        } else {
            if (cb != null) {
                cb.onResult(1000002, null, null);
            }
        }
    }

    /**
     * 发送登出请求
     *
     * @param header 消息头
     * @param cb     回调接口
     */
    public void sendLogOutRequest(MsgHeader header, ResultCallback cb) {
        // The status listener is cleared even when there is no connection, so errors that follow a
        // logout never reach it.
        statusListener = null;
        if (tcpChannel != null && tcpChannel.isConnected()) {
            Log.d(tag, "desc=sendLogOutRequest cmd=" + header.getCmd()
                    + " seq=" + header.getSeq() + " uid=" + header.getUid());
            // A logout request carries a retry count of 3 and no body.
            QueuedMessage msg = new QueuedMessage(header, 3, null, cb);
            sendQueue.enqueue(msg);
        } else {
            if (cb != null) {
                cb.onResult(1000002, null, null);
            }
        }
    }

    /**
     * 事件转发器
     */
    private class ChannelEventForwarder implements MessageListener {
        /**
         * 收到回包
         *
         * @param header      消息头
         * @param msgResponse 消息体
         */
        @Override
        public void onMessage(MsgHeader header, byte[] msgResponse) {
            // 将回包分发到业务处理线程
            Message msg = new Message();
            msg.obj = new Object[]{header, msgResponse};
            // A what of 0 marks a server packet; dispatchMessage treats every other what value as
            // an event code.
            msg.what = 0;
            mainHandler.sendMessage(msg);
        }

        /**
         * 错误回调
         *
         * @param errCode  错误码
         */
        @Override
        public void onError(int errCode, int heartNum) {
            Message msg = new Message();
            msg.what = errCode;
            // For codes 100003–100005 and 1000002, dispatchMessage uses the text of this value as
            // the sequence key of the failed request. For those codes it must therefore carry the
            // request's seq.
            msg.obj = heartNum;
            mainHandler.sendMessage(msg);
        }

    }

    /**
     * 发包线程，实现将sendQueue里的消息发送给服务器
     *
     */
    private class SendThread extends Thread {
        private boolean running = true;
        private boolean waiting = false;

        private final Object lock = new Object();
        /**
         * A message that has waited in the queue longer than 60 s when polled is dropped and
         * reported as 100005.
         */
        private final int timeoutMs = 60000;

        /**
         * 发包线程，消息发送
         */
        @Override
        public void run() {
            // The lock is held for the whole loop and released only inside lock.wait, which keeps
            // the waiting flag and wakeSendThread's notify consistent.
            synchronized (lock) {
                while (running) {
                    try {
                        QueuedMessage msg = sendQueue.pollSendQueue();
                        if (msg != null) {
                            // For example, a message enqueued at t and polled at t+61000 has
                            // waited 61000 ms, which exceeds 60000. It is dropped, its callback
                            // gets 100005, and its seq entry is removed from the timeout queue.
                            if (System.currentTimeMillis()
                                    - msg.getInQueueTime() > timeoutMs) {
                                //返回
                                Log.d(tag, "消息在队列内时间过长超时丢弃 回调请求超时 " + msg);
                                if (msg.getCallback() != null) {
                                    msg.getCallback().onResult(100005, null, null);
                                }
                                sendQueue.removeFromTimeoutQueue(msg.getSeq()
                                        + "");
                            } else {
                                Log.d(tag, "desc=sendMessage seq=" + msg);

                                MsgHeader msgHeader = msg.getHeader();
                                int length = 0;
                                if (msg.getBody() != null) {
                                    length = msg.getBody().length;
                                }
                                // The header's body length is set from the actual body, or 0 for
                                // no body, just before writing, so the two always agree.
                                msgHeader.setBodyLength(length);
                                if (tcpChannel != null) {
                                    tcpChannel.sendMessage(msg.getHeader(), msg.getBody());
                                }
                            }
                        } else {
                            try {
                                Log.d(tag,
                                        "desc=pauseSendThread reason=sendQueueIsNull");
                                // waiting is set before parking, and wakeSendThread clears it when
                                // it calls notify.
                                waiting = true;
                                lock.wait();
                            } catch (InterruptedException e) {
                                // The interrupt status is restored, and the loop then rechecks
                                // running, which closeTcpChannel has set to false.
                                Thread.currentThread().interrupt();
                                Log.e(tag,
                                        "desc=sendThreadLockWaitException "
                                                + ExceptionUtil.getStackTraceText(e));
                            }
                        }
                    } catch (Throwable e) {
                        // Any error while sending one message is swallowed so the loop goes on to
                        // the next one.
                        ExceptionUtil.getStackTraceText(e);
                    }
                }
            }
        }
    }

    // /////////////////////////////////////////////////////////////////
    // ///////// 处理所有回包和事件转发 //////////////////////
    // /////////////////////////////////////////////////////////////////

    /**
     * 处理所有业务和回包，推送等
     *
     */
    private static class MessageDispatchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                try {
                    // The Handler is static, so it reaches the manager's state through the
                    // singleton.
                    ImChannelManager.getInstance().dispatchMessage(msg);
                } catch (Exception e) {
                    Log.e(ImChannelManager.getInstance().tag,
                            "业务处理回包异常：" + ExceptionUtil.getStackTraceText(e));
                }
            }
        }
    }

    /**
     * 分发服务器回包、推送以及通道事件
     *
     * @param msg
     * @throws Exception
     */
    private void dispatchMessage(Message msg) throws Exception {

        switch (msg.what) {
            case 0:
                Object[] params = (Object[]) msg.obj;
                MsgHeader responseHeader = (MsgHeader) params[0];
                byte[] body = (byte[]) params[1];
                // A packet with no body is ignored.
                if (body != null) {
                    BaseMessage.ServerMessage svrMessage = BaseMessage.ServerMessage.parseFrom(body);
                    // A NOTIFY is acknowledged by enqueueing a reply with the same header. For
                    // C2C, the reply body is a C2CReq addressed back to the sender's uid and app
                    // code with type 2; other commands get an empty reply. The push is then passed
                    // to pushCallback.
                    if (svrMessage.getType() == BaseMessage.MessageType.NOTIFY) {
                        QueuedMessage outQm;
                        if (responseHeader.getCmd() == MsgTypeEnum.C2C
                                .getCode()) {
                            C2C.C2CReq.Builder reqBuilder = C2C.C2CReq.newBuilder();
                            C2C.C2CNotify notify = C2C.C2CNotify
                                    .parseFrom(svrMessage.getPbContent());
                            reqBuilder.setToUid(notify.getFromUid())
                                    .setToAppCode(notify.getFromAppCode())
                                    .setType(2);
                            outQm = new QueuedMessage(responseHeader, 0,
                                    reqBuilder.build().toByteArray(), null);
                        } else {
                            outQm = new QueuedMessage(responseHeader, 0, null,
                                    null);
                        }
                        sendQueue.enqueue(outQm);
                        pushCallback
                                .notifyCallback(svrMessage, MsgTypeEnum
                                        .getByCode(responseHeader
                                                        .getCmd()
                                        )
                                );

                    } else if (svrMessage.getType() == BaseMessage.MessageType.RESPONSE) {

                        // The request is matched by seq and removed, so a late or duplicate
                        // response with the same seq finds nothing and is dropped.
                        QueuedMessage queuedMessage = sendQueue
                                .removeFromTimeoutQueue(responseHeader.getSeq() + "");

                        // 超时或者已经回包，直接废弃
                        if (queuedMessage != null && queuedMessage.getCallback() != null) {
                            // PULL responses are paged. Each page's messages are accumulated, and
                            // while nextOffset is above -1, the original request is sent again
                            // with the new offset, the same header and the same callback. For
                            // example, if page one returns nextOffset 20 and page two returns -1,
                            // the callback is called once, with both pages' messages, after the
                            // second response.
                            if (responseHeader.getCmd() == MsgTypeEnum.PULL.getCode()) {
                                Pull.PullResp pullResp = Pull.PullResp.parseFrom(svrMessage.getPbContent());
                                //添加消息
                                sendQueue.addPullMsgs(pullResp.getMsgListList());
                                if (pullResp.getNextOffset() > -1) {
                                    Pull.PullReq pullReq = Pull.PullReq.parseFrom(queuedMessage.getBody());
                                    pullReq = pullReq.toBuilder().setOffset(pullResp.getNextOffset()).build();
                                    sendCommonRequest(queuedMessage.getHeader(), pullReq.toByteArray(), 0, queuedMessage.getCallback());
                                } else {
                                    // The final page's content is replaced with all accumulated
                                    // messages, and the accumulator is cleared for the next pull.
                                    pullResp = Pull.PullResp.newBuilder().addAllMsgList(sendQueue.getPullMsgs()).build();
                                    sendQueue.clearPullMsgs();
                                    queuedMessage.getCallback().onResult(svrMessage.getCode(), responseHeader, svrMessage.toBuilder().setPbContent(pullResp.toByteString()).build());
                                }

                            } else {
                                queuedMessage.getCallback().onResult(svrMessage.getCode(), responseHeader, svrMessage);
                            }
                        }
                    } else {
                        Log.e(tag, "unKnownServerMessageType"
                                + svrMessage);
                    }
                }
                break;
            case 100003:
            case 100004:
            case 100005:
            case 1000002:
                // For these codes, obj carries the failed request's seq. The request is removed
                // and its callback gets the code with a null message.
                QueuedMessage queuedMessage = sendQueue.removeFromTimeoutQueue(msg.obj.toString());
                if (queuedMessage != null && queuedMessage.getCallback() != null) {
                    queuedMessage.getCallback().onResult(msg.what, queuedMessage.getHeader(), null);
                }
                if (statusListener != null) {
                    statusListener.connectStatus(msg.what);
                }
                break;

            case 100006:
            case 100000:
            case 100001:
                // Connection-phase codes go only to the listener passed to connectTcpChannel.
                if (connectListener != null) {
                    connectListener.connectStatus(msg.what);
                }
                break;
            default:
                Log.e(tag, "unknown code :" + msg.what + " msg : " + msg.obj.toString());
                break;
        }
    }
}
