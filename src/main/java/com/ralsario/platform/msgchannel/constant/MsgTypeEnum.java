/*
 * Names the channel's message kinds by int codes 1 to 8, from login and logout through heartbeat,
 * chat and offline pull. Client messages carry these ints in their type field.
 */
package com.ralsario.platform.msgchannel.constant;

/**
 * 消息类型
 */
public enum MsgTypeEnum {

    /**
     * 登录
     */
    LOGIN(1, "登陆"),
    /**
     * 登出
     */
    LOGOUT(2, "登出"),
    /**
     * 客户端上报数据
     */
    C2S(3, "c2s"),
    /**
     * 服务器返回接客户端数据
     */
    S2C(4, "s2c"),
    /**
     * 踢出
     */
    KICK_OUT(5, "踢出"),
    /**
     * 心跳
     */
    KEEP_ALIVE(6, "心跳"),
    /**
     * 聊天消息
     */
    C2C(7, "聊天消息"),
    /**
     * 拉取离线消息
     */
    PULL(8, "拉取离线消息");

    private int code;
    private String description;

    MsgTypeEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A linear scan: 7 gives C2C, while 0 or 9 gives null.
     */
    public static MsgTypeEnum getByCode(int code) {
        for (MsgTypeEnum msgType : MsgTypeEnum.values()) {
            if (msgType.getCode() == code) {
                return msgType;
            }
        }
        return null;
    }
}
