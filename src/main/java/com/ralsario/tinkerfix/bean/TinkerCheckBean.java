/*
 * Holds a patch-check answer. Both code fields and createTime default to -1, so a field that is
 * never set reads as -1 rather than the valid code 0.
 */
package com.ralsario.tinkerfix.bean;

/**
 * The patch service's answer to a patch check: code 0 is a valid answer, and data tells what to do
 * (data.code 0: download the patch at fixUrl; 1: roll the patch back).
 */
public class TinkerCheckBean {

    private int code = -1;
    private String codeMsg;
    private String randomcode;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public String getRandomcode() {
        return randomcode;
    }

    public void setRandomcode(String randomcode) {
        this.randomcode = randomcode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The instruction part of the answer: code picks download or rollback, fixUrl gives the patch
     * location, md5 gives the expected hash, and createTime defaults to -1.
     */
    public static class DataBean {
        private int code = -1;
        private String md5;
        private String fixUrl;
        private long createTime = -1L;
        private String extend;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getFixUrl() {
            return fixUrl;
        }

        public void setFixUrl(String fixUrl) {
            this.fixUrl = fixUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getExtend() {
            return extend;
        }

        public void setExtend(String extend) {
            this.extend = extend;
        }
    }
}
