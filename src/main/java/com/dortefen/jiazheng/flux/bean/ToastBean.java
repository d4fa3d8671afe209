/*
 * Mutable holder for a toast's message text and image id, filled by the constructor or the
 * setters; nothing is checked, so the message may be null and the id zero.
 */
package com.dortefen.jiazheng.flux.bean;

public class ToastBean {

    private String messageTip;
    private int imgId;

    public String getMessageTip() {
        return messageTip;
    }

    public void setMessageTip(String messageTip) {
        this.messageTip = messageTip;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public ToastBean(String messageTip, int imgId) {
        super();
        this.messageTip = messageTip;
        this.imgId = imgId;
    }
}
