/*
 * Holds a discount rate, a coupon cut amount and a discount card id.
 */
package com.dortefen.jiazheng.bean;

public class CardParam {
    /**
     * 折扣，为 0 时按 1（不打折）返回
     */
    private double cardDiscount;
    /**
     * 优惠券面额
     */
    private float disCardCut;
    /**
     * 优惠卡id
     */
    private long disCardId;

    public void setCardDiscount(double cardDiscount) {
        this.cardDiscount = cardDiscount;
    }

    public void setDisCardCut(float disCardCut) {
        this.disCardCut = disCardCut;
    }

    public void setDisCardId(long disCardId) {
        this.disCardId = disCardId;
    }

    /**
     * setCardDiscount(0.8) reads back 0.8, while never setting it, or setting 0, reads back 1.
     */
    public double getCardDiscount() {
        return cardDiscount == 0 ? 1 : cardDiscount;
    }

    public float getDisCardCut() {
        return disCardCut;
    }

    public long getDisCardId() {
        return disCardId;
    }
}
