/*
 * Carries a coupon choice. The constructor fixes a position and a CouponBean, while selectedIndex
 * can be set later.
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.bean.CouponBean;

public class SelectCouponEvent{

    private int position;

    /**
     * Not set by the constructor, so it reads 0 until setSelectedIndex is called.
     */
    private int selectedIndex;

    private CouponBean coupon;

    public SelectCouponEvent(int position, CouponBean coupon) {
        this.coupon = coupon;
        this.position = position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


    public CouponBean getCoupon() {
        return coupon;
    }

    public int getPosition() {
        return position;
    }
}
