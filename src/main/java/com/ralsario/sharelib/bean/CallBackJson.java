/*
 * Mirrors the share result JSON: a msgKey string plus a msgData object holding the shared panels,
 * read and written through plain getters and setters.
 */
package com.ralsario.sharelib.bean;

/**
 * 分享结果回调的数据：msgKey 和 msgData
 */
public class CallBackJson {
    private String msgKey;
    private CbMsgDataBean msgData;

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public CbMsgDataBean getMsgData() {
        return msgData;
    }

    public void setMsgData(CbMsgDataBean msgData) {
        this.msgData = msgData;
    }
}
