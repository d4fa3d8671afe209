package com.dortefen.jiazheng.modules.newmy.data;

/**
 * The counts of an order list answer: orders waiting for an evaluation and orders waiting to be
 * paid.
 */
public class OrderDataModel {

    private int commentcount;
    private int unpaycount;

    public int getCommentcount() {
        return commentcount;
    }

    public int getUnpaycount() {
        return unpaycount;
    }
}
