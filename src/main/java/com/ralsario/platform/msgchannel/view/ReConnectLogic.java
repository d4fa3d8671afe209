/*
 * Restores the socket connection with a single background thread. ImChannelManager reports status
 * through connectStatus: any status other than 100000 calls reConnect while tryReconnect is set,
 * and KeepAliveLogic calls reConnect directly when it finds no connection. reConnect starts the
 * thread once and afterwards only wakes it when it is parked. Each round, the thread sleeps, tries
 * to connect up to five times and, on status 100000, logs in again and pulls offline messages.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.util.ExceptionUtil;

import java.util.Random;

/**
 * 重连业务类
 * 
 */
public class ReConnectLogic extends BaseLogic implements ISocketConnectStatusListener {
    private static String tag = ReConnectLogic.class.getSimpleName();
    private static ReConnectLogic instance = new ReConnectLogic();
    private ReconnectThread reconnectThread;
    /**
     * Starts false and changes only through setTryReconnect; ControlNotifyCallBack sets it false
     * on kick-out.
     */
    private boolean tryReconnect = false;

    private ReConnectLogic() {

    }

    public static ReConnectLogic getInstance() {
        return instance;
    }

    public void setTryReconnect(boolean tryReconnect) {
        this.tryReconnect = tryReconnect;
    }

    /**
     * synchronized so two callers cannot both see a null thread and start two. The thread holds
     * its lock for its whole loop and releases it only inside lock.wait, so a call made mid-round
     * finds waiting false and is only logged.
     */
    public synchronized void reConnect() {
        if (reconnectThread == null) {
            Log.d(tag, "新建重连线程");
            reconnectThread = new ReconnectThread();
            reconnectThread.start();
        } else if (reconnectThread.waiting) {
            synchronized (reconnectThread.lock) {
                reconnectThread.waiting = false;
                reconnectThread.lock.notify();
            }
        } else {
            Log.d(tag, "重连线程正在运行");
        }
    }

    private class ReconnectThread extends Thread {
        private volatile boolean waiting = false;
        private final Object lock = new Object();

        @Override
        public void run() {
            synchronized (lock) {
                while (true) {
                    try {
                        Log.d(tag, "重连线程真实唤起");
                        final MCLogicManager manager = MCLogicManager.getInstance();
                        // 延时
                        try {
                            Log.d(tag, "重连开始睡眠10-20s");
                            // Random start delay of 10000 to 19999 ms; an interrupt is logged and
                            // the attempts simply begin early.
                            Thread.sleep(10000 + new Random().nextInt(10000));
                        } catch (InterruptedException e) {
                            Log.e(tag, "重连开始睡眠异常");
                        }
                        // 暂定最大5次
                        int count = 5;
                        // Each pass starts a connect and then sleeps 20000 to 29999 ms. The loop
                        // stops as soon as isConnect reports true or count reaches zero.
                        while (!manager.isConnect() && count > 0) {
                            Log.d(tag, "重连开始 剩余重连次数" + count);
                            try {
                                socketManager.connectTcpChannel(new ISocketConnectStatusListener() {

                                    @Override
                                    public void connectStatus(int connectStatus) {
                                        Log.d(tag, "重连状态" + connectStatus);
                                        if (connectStatus == 100000) {
                                            Log.d(tag, "mUserLoginRequest:" + userLoginRequest);
                                            // The re-login uses appcode 2 and whatever login
                                            // request is stored at that moment; only a successful
                                            // login pulls offline messages.
                                            manager.login(userLoginRequest, 2, new MCLogicCallbackListener() {

                                                @Override
                                                public void responseErrorCodeCallback(int errorCode) {
                                                    Log.d(tag, "重连登陆失败 错误码:" + errorCode);
                                                }

                                                @Override
                                                public void responseCallback(BaseCallbackEntity entity) {
                                                    Log.d(tag, "重连登陆成功:" + entity);
                                                    manager.pullOfflineMessage(manager.offlineListener);
                                                }
                                            });
                                        }
                                    }
                                });
                                // 重连时间间隔20-30s
                                long reconnetInterval = 20000 + new Random().nextInt(10000);
                                Log.d(tag, "重连间隔20-30s " + reconnetInterval);
                                count--;
                                Thread.sleep(reconnetInterval);
                            } catch (Exception e) {
                                Log.e(tag, "重连异常 " + ExceptionUtil.getStackTraceText(e));
                            }
                        }
                        try {
                            Log.d(tag, "重连成功或超过重连次数 重连线程等待");
                            // waiting is set before wait so that reConnect knows to notify.
                            // reConnect clears it before notifying, and the loop then starts a new
                            // round from the delay.
                            waiting = true;
                            lock.wait();
                        } catch (InterruptedException e) {
                            Log.e(tag, "重连线程等待异常 " + ExceptionUtil.getStackTraceText(e));
                            Thread.currentThread().interrupt();
                        }
                    } catch (Throwable e) {
                        ExceptionUtil.getStackTraceText(e);
                    }
                }
            }
        }
    }

    @Override
    public void connectStatus(int connectStatus) {
        Log.d(tag, "重连回调:" + connectStatus);
        // Status 100000 is ignored here. Any other status triggers reConnect only while
        // tryReconnect is true.
        if (connectStatus == 100000) {
            return;
        }

        if (tryReconnect) {
            ReConnectLogic.getInstance().reConnect();
        }

    }

}
