package com.dortefen.jiazheng.modules.newmy.data;

/**
 * One entry of the city config's "other_coupon_config" on the coupon page: a card (type "0") or a
 * coupon, with its name, title, picture and the link it opens.
 */
public class OtherCardBean {

    private String type;
    private String cardName;
    private String title;
    private String imageUrl;
    private String jumpUrl;

    public String getType() {
        return type;
    }

    public String getCardName() {
        return cardName;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
