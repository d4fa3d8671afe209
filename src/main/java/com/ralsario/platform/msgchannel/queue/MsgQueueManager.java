/*
 * Keeps outgoing messages in a first-in first-out send queue, tracks sent messages that expect a
 * response, and resends them or times them out. enqueue adds a message and wakes the send thread
 * through ImChannelManager. pollSendQueue hands the oldest message to that thread and, if it has a
 * callback, records it in the timeout map keyed by its seq as a decimal string. A TimeoutChecker
 * thread scans that map every three seconds, requeues expired messages while they have repeats
 * left and otherwise reports 100005 to the listener; removeFromTimeoutQueue is how a response
 * clears an entry.
 */
package com.ralsario.platform.msgchannel.queue;

import android.util.Log;

import com.ralsario.platform.msgchannel.connection.MessageListener;
import com.ralsario.platform.msgchannel.protobuf.Pull;
import com.ralsario.platform.msgchannel.util.ExceptionUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息队列管理器，管理发送队列、超时队列和拉取消息列表。
 */
public class MsgQueueManager {

    private final String tag = getClass().getSimpleName();
    private final long timeoutMillis = 10 * 1000;  //超时时间10s,单位:ms
    /**
     * Only the listener passed to the first getInstance call is kept; later arguments are ignored.
     */
    private static volatile MsgQueueManager instance;
    
    /**发送队列*/
    private Vector<QueuedMessage> sendQueue = new Vector<QueuedMessage>();
    /**拉取消息列表*/
    private List<Pull.Msg> pullMsgs = new LinkedList<Pull.Msg>();
    /**超时队列*/
    private ConcurrentHashMap<String, QueuedMessage> timeoutQueue = new ConcurrentHashMap<String, QueuedMessage>();

    /**
     * Replaced by a new thread whenever the old one is missing or stopped; reset stops it and
     * clears this field.
     */
    TimeoutChecker timeoutChecker;
    private MessageListener listener = null;

    private MsgQueueManager(MessageListener listener) {
    	this.listener = listener;
    }

    static MsgQueueManager getInstance(MessageListener listener) {
        if (instance == null) {
            synchronized (MsgQueueManager.class) {
                if (instance == null) {
                    instance = new MsgQueueManager(listener);
                }
            }
        }
        return instance;
    }

    /**
     * 添加一个承载自定义对象的QueuedMessage至发送队列
     *
     * @param obj 自定义对象
     */
    public void enqueue(QueuedMessage obj) {
        if (obj != null) {
            //记录对象加入到发队列时间
            obj.setInQueueTime(System.currentTimeMillis());
            // New messages go in at the head and pollSendQueue takes from the tail, so the order
            // is first in, first out: A, B, C enqueued are polled as A, B, C.
            sendQueue.add(0, obj);
            Log.d(tag, "desc=addMsgToSendQueue seq=" + obj.getHeader().getSeq()
                    + " curSendQueSize=" + sendQueue.size());
            ImChannelManager.getInstance().wakeSendThread();
        }
    }

    /**
     * 从发送队列尾部取出一个消息队列对象并将其加入超时队列
     *
     * @return QueuedMessage对象或者null
     */
    public QueuedMessage pollSendQueue() {
        QueuedMessage obj = null;
        if (sendQueue.size() > 0) {
            try {
                // The size check and the remove are separate calls on the Vector, so another
                // thread may empty it in between; the resulting exception is caught and null is
                // returned.
                obj = sendQueue.remove(sendQueue.size() - 1);
                if (obj == null) {
                    return obj;
                }
            } catch (Exception e) {
                return obj;
            }
            Log.d(tag, "desc=getMsgFromSendQueue seq=" + obj.getSeq() + " curSendQueSize=" + sendQueue.size());
            // Every polled message passes through here, but only messages with a callback are
            // tracked for timeouts.
            addToTimeoutQueue(obj);
        }
        return obj;
    }

    /**
     * 从超时队列中根据消息序列移除指定请求对象
     *
     * @param seq 序列号
     * @return 请求QueuedMessag对象或者null
     */
    public QueuedMessage removeFromTimeoutQueue(String seq) {
        Log.d(tag, "desc=removeMsgFormTimeoutQueue seq=" + seq + " curTimeoutQueSize=" + timeoutQueue.size());
        return timeoutQueue.remove(seq);
    }

    private void addToTimeoutQueue(QueuedMessage obj) {
        if (obj != null && obj.getCallback() != null) {
            Log.d(tag, "desc=addMsgToTimeoutQueue seq=" + obj.getSeq() + " curTimeoutQueSize=" + timeoutQueue.size());
            //只有带回调的消息才需要加入到超时队列
            String key = String.valueOf(obj.getHeader().getSeq());
            if (!timeoutQueue.containsKey(key)) {
                //初始状态下记录消息发送时间
                obj.setSendTime(System.currentTimeMillis());
                //将消息加入到超时队列
                timeoutQueue.put(String.valueOf(obj.getHeader().getSeq()), obj);
            } else {
                //重复发送的消息需要更新发送时间
                if (timeoutQueue.get(key) != null) {
                    // A resent message keeps its existing map entry; only that entry's send time
                    // is refreshed, which restarts its ten-second window.
                    timeoutQueue.get(key).setSendTime(System.currentTimeMillis());
                }
            }
            startTimeoutChecker();
        }
    }

    private void startTimeoutChecker() {
        if (timeoutChecker == null || !timeoutChecker.running) {
            Log.d(tag, "desc=startTimeoutCheckThread");
            timeoutChecker = new TimeoutChecker();
            timeoutChecker.start();
        }
    }

    /**
     * 功能描述：添加从服务器接收到的拉取消息对象到队列
     */
    public void addPullMsgs(List<Pull.Msg> pullMsgList) {
        // addAll throws NullPointerException for a null list.
        pullMsgs.addAll(pullMsgList);
    }

    /**
     * 获取拉取消息列表
     */
    public List<Pull.Msg> getPullMsgs() {
        // Returns the live list, not a copy, so clearPullMsgs and reset also empty the list a
        // caller holds.
        return pullMsgs;
    }

    public void clearPullMsgs() {
        pullMsgs.clear();
    }

    /**
     * 重置队列管理器，停止超时检查线程并清空所有队列
     */
    public void reset() {
        if (timeoutChecker != null) {
            // running is cleared before the interrupt, so the thread, woken from wait, leaves its
            // loop at the next check.
            timeoutChecker.running = false;
            timeoutChecker.interrupt();
            timeoutChecker = null;
        }
        sendQueue.clear();
        timeoutQueue.clear();
        pullMsgs.clear();
    }


    class TimeoutChecker extends Thread {

        boolean running = true;
        final Object lock = new Object();

        @Override
        public void run() {
            synchronized (lock) {
                while (running) {
                    //遍历超时队列,获取超时对象key，然后对每个超时对象做重发处理
                    Iterator<String> itr = timeoutQueue.keySet().iterator();
                    long curTime = System.currentTimeMillis();
                    Vector<String> timeoutKeys = new Vector<String>();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        QueuedMessage obj = timeoutQueue.get(key);
                        if (obj != null) {
                            long sendTime = obj.getSendTime();
                            // Example with repeatCount 2: after the first 10 s without a response
                            // the message is requeued with 1 left, then with 0, and at the next
                            // expiry its seq is reported with 100005.
                            if (curTime - sendTime >= timeoutMillis) {
                                int repeatCount = obj.getRepeatCount();
                                if (repeatCount >= 1) {
                                    //超时重发处理
                                    repeatCount = repeatCount - 1;
                                    obj.setRepeatCount(repeatCount);
                                    Log.d(tag, "desc=timeoutRepeatSendMsg seq=" + key
                                            + " sendTime=" + sendTime
                                            + " curTime=" + curTime);
                                    // The message stays in the timeout map while requeued, so when
                                    // it is polled again addToTimeoutQueue refreshes its send time
                                    // and does not add a second entry.
                                    MsgQueueManager.this.enqueue(obj);
                                } else {
                                    //收集超时key
                                    timeoutKeys.add(key);
                                    Log.d(tag, "desc=waitResponseTimeout seq=" + key + " curTime=" + curTime);
                                }
                            }
                        }
                    }
                    //通知监听者这些请求等待响应超时
                    for (int i = 0; i < timeoutKeys.size(); i++) {
                        String timeOutKey = timeoutKeys.get(i);
                        if (listener != null) {
                            //100005：等待响应超时
                            listener.onError(100005, Integer.parseInt(timeOutKey));
                        }
                    }
                    try {
                        // Waits up to three seconds between scans on this thread's own lock; an
                        // interrupt from reset ends the wait early.
                        lock.wait(3000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        Log.e(tag, "desc=timeoutThreadLockWaitException " + ExceptionUtil.getStackTraceText(e));
                    }
                }
            }
        }
    }
}
