package com.dortefen.jiazheng.modules.mycoupon;

/**
 * The card and coupon summary of api/user/v50/cardcoupon: the member card's line and the coupons'
 * line shown on the card and coupon screen.
 */
public class MyCouponModel {

    private int code;
    private String codeMsg;
    private CardModel data;

    public int getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public CardModel getData() {
        return data;
    }

    public static class CardModel {

        private MemberCard membership_card;
        private Coupon coupon;

        public MemberCard getMembership_card() {
            return membership_card;
        }

        public Coupon getCoupon() {
            return coupon;
        }

        /** The member card row: its balance line. */
        public static class MemberCard {
            private String desc;

            public String getDesc() {
                return desc;
            }
        }

        /** The coupon row: how many coupons can be used. */
        public static class Coupon {
            private String desc;

            public String getDesc() {
                return desc;
            }
        }
    }
}
