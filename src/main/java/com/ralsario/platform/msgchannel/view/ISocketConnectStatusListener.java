package com.ralsario.platform.msgchannel.view;

/**
 * The channel's connection state: 100000 connected, 100001 connect failed, 100006 no server
 * address, 100003-100005 and 1000002 connection lost or request dropped.
 */
public interface ISocketConnectStatusListener {
    void connectStatus(int connectStatus);
}
