package com.ralsario.platform.msgchannel.connection;

/**
 * 收取消息的回调接口
 */
public interface MessageListener {
    /**
     * 收取消息处理
     *
     * @param header 消息header
     * @param body 消息体byte数组
     */
    void onMessage(MsgHeader header, byte[] body);

    /**
     * 监听出现异常的回调事件
     *
     * @param errorCode 错误码
     * @param seq 序列号(只有发送数据才有序列号)
     */
    void onError(int errorCode, int seq);
}
