/*
 * Holds one server response: a CardInfo payload, an int code, a token, a code message and a
 * randomcode string. It only stores and returns these values, and toString prints all five,
 * embedding the payload through its own toString.
 */
package com.dortefen.jiazheng.bean;

public class Response {

    private CardInfo data;

    private int code;

    private String token;

    private String codeMsg;

    private String randomcode;

    public void setData(CardInfo data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public void setRandomcode(String randomcode) {
        this.randomcode = randomcode;
    }

    public CardInfo getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public String getRandomcode() {
        return randomcode;
    }

    @Override
    public String toString() {
        return "Response{" +
                "data=" + data +
                ", code=" + code +
                ", token='" + token + '\'' +
                ", codeMsg='" + codeMsg + '\'' +
                ", randomcode='" + randomcode + '\'' +
                '}';
    }
}
