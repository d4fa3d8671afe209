/*
 * Holds one upload's outcome, a code plus the answer as text and raw bytes, which whoever performs
 * the upload fills in through the setters.
 */
package com.ralsario.platform.logcollector.androidsdk.entity;

/**
 * 日志上传的结果：HTTP 返回码(或 StatusCode 里的错误码)与返回的内容
 */
public class PostResult {

    /**
     * Stays -1 until a code is set.
     */
    private int resultCode = -1;
    /**
     * Starts as an empty string, while resultBytes starts as null.
     */
    private String resultString = "";
    private byte[] resultBytes;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public byte[] getResultBytes() {
        return resultBytes;
    }

    public void setResultBytes(byte[] resultBytes) {
        this.resultBytes = resultBytes;
    }

    @Override
    public String toString() {
        // resultBytes is left out of the text.
        return "PostResult{resultCode=" + resultCode + ", resultString=" + resultString + "}";
    }
}
