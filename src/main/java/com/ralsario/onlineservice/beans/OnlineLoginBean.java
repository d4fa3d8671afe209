package com.ralsario.onlineservice.beans;

/**
 * Answer of the chat-account request (gethxid): code 0 with the customer's chat account and
 * password, or another code with its message. Filled by Gson.
 */
public class OnlineLoginBean {
    private int code;
    private String codeMsg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String hxid;
        private String hxpassword;

        public String getHxid() {
            return hxid;
        }

        public String getHxpassword() {
            return hxpassword;
        }
    }
}
