package com.dortefen.jiazheng.share;

/**
 * 分享成功事件：type 为分享到的渠道（1 新浪微博，2 QQ，3 微信好友，4 朋友圈），通知网页分享结果
 */
public class ShareSuccessEvent {

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 分享结果，即分享到的渠道
     */
    public int getResult() {
        return type;
    }
}
