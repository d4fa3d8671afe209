/*
 * Holds what an order result screen shows: a notice flag with its text and image, the order status
 * text and image, a prompt, a comment-entry text, and a view-order button label. Each value is set
 * and read directly, with no derived logic.
 */
package com.dortefen.jiazheng.bean;

public class OrderResultBean {
    /**
     * An int the class does not interpret; it reads 0 until setNoticeFlag is called.
     */
    private int noticeFlag;
    private String noticeMsg;
    private String noticeImgUrl;
    private String orderStatusMsg;
    private String promptMsg;
    // ---------显示评价是否已经评价及去评价的入口-----------//
    private String commentMsg;

    private String orderViewBtn;
    private String orderStatusImgUrl;

    public int getNoticeFlag() {
        return noticeFlag;
    }

    public void setNoticeFlag(int noticeFlag) {
        this.noticeFlag = noticeFlag;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public String getNoticeImgUrl() {
        return noticeImgUrl;
    }

    public void setNoticeImgUrl(String noticeImgUrl) {
        this.noticeImgUrl = noticeImgUrl;
    }

    public String getOrderStatusMsg() {
        return orderStatusMsg;
    }

    public void setOrderStatusMsg(String orderStatusMsg) {
        this.orderStatusMsg = orderStatusMsg;
    }

    public String getOrderStatusImgUrl() {
        return orderStatusImgUrl;
    }

    public void setOrderStatusImgUrl(String orderStatusImgUrl) {
        this.orderStatusImgUrl = orderStatusImgUrl;
    }


    public String getCommentMsg() {
        return commentMsg;
    }

    public void setCommentMsg(String commentMsg) {
        this.commentMsg = commentMsg;
    }

    /**
     * getCouponMsg and setCouponMsg read and write promptMsg; this class has no accessor named
     * after promptMsg.
     */
    public String getCouponMsg() {
        return promptMsg;
    }

    public void setCouponMsg(String couponMsg) {
        this.promptMsg = couponMsg;
    }

    public String getOrderViewBtn() {
        return orderViewBtn;
    }

    public void setOrderViewBtn(String orderViewBtn) {
        this.orderViewBtn = orderViewBtn;
    }

}
