/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the command types of requests and answers.
 */
package com.tencent.mm.sdk.openapi;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
