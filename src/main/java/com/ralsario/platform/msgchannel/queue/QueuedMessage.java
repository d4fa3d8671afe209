package com.ralsario.platform.msgchannel.queue;

import com.ralsario.platform.msgchannel.connection.MsgHeader;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Carries one outgoing message through MsgQueueManager: its header and body, the callback that
 * makes it eligible for timeout tracking, the number of resends still allowed, and the times it
 * was queued and sent.
 */
public class QueuedMessage implements Serializable {
    private MsgHeader header;
    private byte[] body;
    private ResultCallback callback;
    /**
     * Resends still allowed; the timeout checker lowers it by one per resend and reports a timeout
     * once it is 0.
     */
    private int repeatCount;
    private long inQueueTime;
    /**
     * Set when the message first enters the timeout map and refreshed on each resend.
     */
    private long sendTime;

    public QueuedMessage() {
    }

    /**
     * repeatCount is the second argument, before body and callback.
     */
    public QueuedMessage(MsgHeader header, int repeatCount, byte[] body, ResultCallback callback) {
        super();
        this.header = header;
        this.body = body;
        this.callback = callback;
        this.repeatCount = repeatCount;
    }

    public MsgHeader getHeader() {
        return header;
    }

    public byte[] getBody() {
        return body;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public long getInQueueTime() {
        return inQueueTime;
    }

    public void setInQueueTime(long inQueueTime) {
        this.inQueueTime = inQueueTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getSeq() {
        // Returns 0 when there is no header, the same value as a real seq of 0.
        return getHeader() != null ? getHeader().getSeq() : 0;
    }

    @Override
    public String toString() {
        return "MessageQueueObject{" +
                "header=" + header +
                ", body=" + Arrays.toString(body) +
                ", callBack=" + callback +
                ", repeatCount=" + repeatCount +
                ", inQueueTime=" + inQueueTime +
                ", sendTime=" + sendTime +
                '}';
    }
}
