/*
 * Holds a card and coupon quote: prices, discount, display text and the chosen card's identity, as
 * floats, ints and strings. parseJson fills it from a response body, copying each recognised
 * top-level key and then the nested cardinfo object, after which getters serve the values. Fields
 * not named in a body keep whatever they held, so reusing one instance mixes old and new data.
 */
package com.dortefen.jiazheng.bean;

import org.json.JSONObject;

public class CardInfo {
    private String cardName;
    private long accountId;
    private float sellPrice;
    private float parPrice;
    /**
     * parseJson never sets this or the two exchange dates; only their setters write them.
     */
    private String batchId; // 优惠券批次id
    private long exchangeEffectDate;// 兑换生效时间
    private long exchangeDisableDate;// 兑换失效时间

    public void setCardName(
            String cardName) {
        this.cardName = cardName;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setSellPrice(float sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setParPrice(float parPrice) {
        this.parPrice = parPrice;
    }

    public String getCardName() {
        return cardName;
    }

    public long getAccountId() {
        return accountId;
    }

    public float getSellPrice() {
        return sellPrice;
    }

    public float getParPrice() {
        return parPrice;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public long getExchangeEffectDate() {
		return exchangeEffectDate;
	}

	public void setExchangeEffectDate(long exchangeEffectDate) {
		this.exchangeEffectDate = exchangeEffectDate;
	}

	public long getExchangeDisableDate() {
		return exchangeDisableDate;
	}

	public void setExchangeDisableDate(long exchangeDisableDate) {
		this.exchangeDisableDate = exchangeDisableDate;
	}

    private float needPay;//用户为了服务，还需要充值多少钱
    private float stillneedpay;//用户切换卡需要补多少差价
    private String cardrightdesc;//右侧文字
    private String cardleftdesc;//左侧文字
    private float vipcardparprice;//卡面额
    private float couponparprice;//优惠券面额
    private int cannotusetag;// 是否能用 0--可用, 1--不可用
    private float discount;//折扣卡 折扣
    private int canNotChangeCard;//此卡不可替换为别的卡

    public float getCouponparprice() {
        return couponparprice;
    }

    public void setCouponparprice(float couponparprice) {
        this.couponparprice = couponparprice;
    }

    public int getCannotusetag() {
        return cannotusetag;
    }

    public void setCannotusetag(int cannotusetag) {
        this.cannotusetag = cannotusetag;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getCanNotChangeCard() {
        return canNotChangeCard;
    }

    public void setCanNotChangeCard(int canNotChangeCard) {
        this.canNotChangeCard = canNotChangeCard;
    }

    public float getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(float discountprice) {
        this.discountprice = discountprice;
    }

    private float discountprice;// 本次优惠总价格

	public float getBalancePrice() {
		return balancePrice;
	}
	public void setBalancePrice(float balancePrice) {
		this.balancePrice = balancePrice;
	}

	private float balancePrice;// 卡余额
    public float getNeedPay() {
        return needPay;
    }

    public void setNeedPay(float needPay) {
        this.needPay = needPay;
    }

    public float getStillneedpay() {
        return stillneedpay;
    }

    public void setStillneedpay(float stillneedpay) {
        this.stillneedpay = stillneedpay;
    }

    public String getCardrightdesc() {
        return cardrightdesc;
    }

    public void setCardrightdesc(String cardrightdesc) {
        this.cardrightdesc = cardrightdesc;
    }

    public String getCardleftdesc() {
        return cardleftdesc;
    }

    public void setCardleftdesc(String cardleftdesc) {
        this.cardleftdesc = cardleftdesc;
    }

    public float getVipcardparprice() {
        return vipcardparprice;
    }

    public void setVipcardparprice(float vipcardparprice) {
        this.vipcardparprice = vipcardparprice;
    }

    /**
     * Each top-level key is optional and only keys present overwrite a field; numbers are read as
     * double and narrowed to float.
     */
    public void parseJson(String body) {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
            // JSON keys are lowercase and differ from field names, so needpay feeds needPay.
            if (json.has("needpay")) {
                setNeedPay((float) json.getDouble("needpay"));
            }
            if (json.has("stillneedpay")){
                setStillneedpay((float) json.getDouble("stillneedpay"));
            }
            if (json.has("cardrightdesc")){
                setCardrightdesc(json.getString("cardrightdesc"));
            }
            if (json.has("cardleftdesc")){
                setCardleftdesc(json.getString("cardleftdesc"));
            }
            if (json.has("vipcardparprice")){
                setVipcardparprice((float) json.getDouble("vipcardparprice"));
            }
            if (json.has("couponparprice")){
                setCouponparprice((float) json.getDouble("couponparprice"));
            }
            if (json.has("cannotusetag")){
                setCannotusetag(json.getInt("cannotusetag"));
            }
            if (json.has("discount")){
                setDiscount((float) json.getDouble("discount"));
            }
            if (json.has("canNotChangeCard")){
                setCanNotChangeCard(json.getInt("canNotChangeCard"));
            }
            if (json.has("discountprice")){
                setDiscountprice((float) json.getDouble("discountprice"));
            }
            // optJSONObject gives null when cardinfo is absent or not an object, and then the card
            // identity fields stay untouched.
            JSONObject jsonObject = json.optJSONObject("cardinfo");
            if (jsonObject != null) {
                // All five keys below are required once cardinfo exists; the id is read as an int
                // and widened into the long field.
                setAccountId(jsonObject.getInt("accountId"));
                setCardName(jsonObject.getString("cardName"));
                setSellPrice((float) jsonObject.getDouble("sellPrice"));
                setParPrice((float) jsonObject.getDouble("parPrice"));
                setBalancePrice((float) jsonObject.getDouble("balancePrice"));
            }
        } catch (Exception e) {
            // Any failure is only printed: fields set before it keep their new values and later
            // ones are skipped. For {"needpay":12.5,"cardinfo":{"accountId":7,"cardName":"A"}}
            // needPay becomes 12.5, accountId 7 and cardName A, then getDouble("sellPrice")
            // throws, leaving sellPrice, parPrice and balancePrice as they were.
            e.printStackTrace();
        }
    }

    /**
     * Prints only cardName, accountId, sellPrice and parPrice; the pricing and display fields are
     * omitted.
     */
    @Override
    public String toString() {
        return "CardInfo{" +
                "cardName='" + cardName + '\'' +
                ", accountId=" + accountId +
                ", sellPrice=" + sellPrice +
                ", parPrice=" + parPrice +
                '}';
    }
}
