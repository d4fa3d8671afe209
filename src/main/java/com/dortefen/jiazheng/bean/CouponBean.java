/*
 * Holds one coupon for display, built either from explicit values or from a server JSON object.
 * The JSON constructor reads its required keys in a fixed order inside a single try block. The
 * first missing or mistyped required key therefore stops parsing and leaves every later field at
 * its default, and the exception is only printed. Timestamps become year.month.day strings, the
 * money amount yields both a double and an integer fee string, and the rule array is split into a
 * tip plus a body joined by line breaks. Getters and setters expose each field without checks.
 */
package com.dortefen.jiazheng.bean;

import com.dortefen.jiazheng.utils.MyHelp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponBean implements Serializable {

    public static final int USEABLE_TYPE = 0;
    public static final int EXPIRED_TYPE = 1;
    public static final int USED_TYPE = 2;

    /**
     * XIANSHI_TYPE and TYPE_SUB below both equal 1, so a comparison against one value also matches
     * the other; these constant groups only make sense against the field each is compared with.
     */
    public static final int PUTONG_TYPE = 0;
    public static final int XIANSHI_TYPE = 1;
    public static final int TYPE_SUB = 1;
    public static final int TYPE_DISCOUNT = 2;
    public static final int TYPE_FROZEN = 4;
    public static final int TYPE_UNVALIDATE = 5;

    public static final int FEE_FIVE = 5;
    public static final int FEE_TEN = 10;
    public static final int FEE_TWENTY = 20;
    public static final int FEE_THIRTY = 30;
    /**
     * An instance field, not static, so each object computes the simple name of its own runtime
     * class, CouponBean or a subclass name.
     */
    public final String TAG_KEY = this.getClass().getSimpleName();
    private long _id;
    private String couponName;
    private String fee;
    private String useDate;
    private String useTypeDesc;
    private String vilidityDate;
    /**
     * Filled from the JSON key state; the separate field state is set only by the six-argument
     * constructor or setState, so a JSON-built coupon keeps state at 0.
     */
    private int couponState;
    private int state;
    private int couponType;
    private double money;
    private String couponTip;
    private String couponRule;
    private String hideTip;
    private long orderid;
    private List<String> discountrightdesc;
    private List<String> discountleftdesc;
    private double mostdiscountprice;
    private int dicounttype;
    private double discount;
    private int linkstate;
    private String linkstatedesc;
    private boolean iscoexistwithdk;


    public CouponBean() {
        super();
    }

    /**
     * Sets only these six fields; name, money, rules and discount fields stay null or zero.
     */
    public CouponBean(long _id, String fee, String useDate,
                      String vilidityDate, int couponState, int state) {
        super();
        this._id = _id;
        this.fee = fee;
        this.useDate = useDate;
        this.vilidityDate = vilidityDate;
        this.couponState = couponState;
        this.state = state;
    }

    public CouponBean(JSONObject data) {
        super();
        try {
            JSONObject couponInfo = data;
            // id, state and usetype are required; if one is missing, the exception lands in the
            // catch before anything else is read, leaving only defaults.
            _id = couponInfo.getLong("id");
            couponState = couponInfo.getInt("state");
            couponType = couponInfo.getInt("usetype");

            if (!couponInfo.isNull("usecatename")) {
                useTypeDesc = couponInfo.getString("usecatename");
            }

            // endtime is taken as epoch milliseconds and rendered in the device's default time
            // zone.
            if (!couponInfo.isNull("endtime")) {
                long date = couponInfo.getLong("endtime");
                Date dat = new Date(date);
                Calendar cd = Calendar.getInstance();
                cd.setTime(dat);
                // Calendar months count from 0, hence the +1; no zero padding is added, so month
                // index 2 and day 5 end the string with ".3.5".
                vilidityDate = cd.get(Calendar.YEAR) + "."
                        + (1 + cd.get(Calendar.MONTH)) + "."
                        + cd.get(Calendar.DAY_OF_MONTH);
            }

            // usedtime must exist, since getString throws on a missing key; a JSON null reads back
            // as the text "null", which this check skips so useDate stays null.
            if(couponInfo.getString("usedtime") != null && !"null".equals(couponInfo.getString("usedtime"))){
                long uuseDate = couponInfo.getLong("usedtime");
                Date duseDate = new Date(uuseDate);
                Calendar cdc = Calendar.getInstance();
                cdc.setTime(duseDate);
                useDate = cdc.get(Calendar.YEAR) + "." + (1 + cdc.get(Calendar.MONTH)) + "." + cdc.get(Calendar.DAY_OF_MONTH);
            }

            // money keeps its fraction here, while the getInt read below truncates it: 9.8 gives
            // fee "9", and 0.5 truncates to 0 so fee stays null.
            money = couponInfo.getDouble("money");

            int tem = couponInfo.getInt("money");
            if (tem > 0) {
                fee = tem + "";
            }
            // discountname is required; when it is missing, the tip, rule and discount fields
            // below are never read.
            couponName = couponInfo.getString("discountname");

            if (!MyHelp.isJsonFieldEmpty(couponInfo, "usetypename")){
                setHideTip(couponInfo.getString("usetypename"));
            }

            // The first rule entry becomes the tip and the rest are joined by line breaks with
            // none at the end: [a, b, c] gives tip a and rule "b", break, "c". A one-entry array
            // gives an empty rule, and an empty array throws on index 0 and ends parsing.
            if (!couponInfo.isNull("userule")) {
                JSONArray rule = couponInfo.getJSONArray("userule");
                setCouponTip(rule.getString(0));
                StringBuffer sb = new StringBuffer();
                for (int i = 1; i < rule.length(); i++) {
                    if (i != rule.length() - 1) {
                        sb.append(rule.getString(i)).append("\n");
                    } else {
                        sb.append(rule.getString(i));
                    }
                }
                setCouponRule(sb.toString());
            }

            // Both description arrays are required and are copied element by element into fresh
            // lists, so the bean does not keep the JSON arrays.
            JSONArray leftdesc = couponInfo.getJSONArray("discountleftdesc");
            discountleftdesc = new ArrayList<>();
            for (int i = 0; i < leftdesc.length(); i++){
                String str = leftdesc.getString(i);
                discountleftdesc.add(str);
            }
            JSONArray rightdesc = couponInfo.getJSONArray("discountrightdesc");
            discountrightdesc = new ArrayList<>();
            for(int i = 0; i < rightdesc.length(); i++){
                String str = rightdesc.getString(i);
                discountrightdesc.add(str);
            }
            // Stored apart from couponType, which was read from usetype.
            dicounttype = couponInfo.getInt("dicounttype");
            discount = couponInfo.getDouble("discount");
            mostdiscountprice = couponInfo.getDouble("mostdiscountprice");

            // When linkstate is present, linkstatedesc must be too, or getString throws and the
            // remaining optional keys are skipped.
            if(couponInfo.has("linkstate")) {
                linkstate = couponInfo.getInt("linkstate");
                linkstatedesc = couponInfo.getString("linkstatedesc");
            }
            // orderid and iscoexistwithdk are optional and keep 0 and false when absent.
            if(couponInfo.has("orderid")){
                orderid = couponInfo.getLong("orderid");
            }

            if(couponInfo.has("iscoexistwithdk")) {
                iscoexistwithdk = couponInfo.getBoolean("iscoexistwithdk");
            }

        } catch (Exception e) {
            // Any failure only prints; the object is still constructed, holding whatever fields
            // were set before the failing key.
            e.printStackTrace();
        }
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getOrderid(){
        return orderid;
    }

    public void setOrderid(long orderid){
        this.orderid = orderid;
    }

    /**
     * Returns the stored list itself, not a copy, so changes by the caller alter this coupon.
     */
    public List<String> getDiscountrightdesc() {
        return discountrightdesc;
    }

    public void setDiscountrightdesc(List<String> discountrightdesc) {
        this.discountrightdesc = discountrightdesc;
    }

    public List<String> getDiscountleftdesc() {
        return discountleftdesc;
    }

    public void setDiscountleftdesc(List<String> discountleftdesc) {
        this.discountleftdesc = discountleftdesc;
    }

    public int getDicounttype() {
        return dicounttype;
    }

    public void setDicounttype(int dicounttype) {
        this.dicounttype = dicounttype;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getMostdiscountprice() {
        return mostdiscountprice;
    }

    public void setMostdiscountprice(double mostdiscountprice) {
        this.mostdiscountprice = mostdiscountprice;
    }

    public int getLinkstate() {
        return linkstate;
    }

    public void setLinkstate(int linkstate) {
        this.linkstate = linkstate;
    }

    public String getLinkstatedesc() {
        return linkstatedesc;
    }

    public void setLinkstatedesc(String linkstatedesc) {
        this.linkstatedesc = linkstatedesc;
    }

    public String getHideTip() {
        return hideTip;
    }

    public void setHideTip(String hideTip) {
        this.hideTip = hideTip;
    }

    public String getCouponTip() {
        return couponTip;
    }

    public void setCouponTip(String couponTip) {
        this.couponTip = couponTip;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public void setCouponRule(String couponRule) {
        this.couponRule = couponRule;
    }

    public void setId(long _id) {
        this._id = _id;
    }

    public long getId() {
        return _id;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getFee() {
        return fee;
    }

    public void setUseDate(String useDate) {
        this.useDate = useDate;
    }

    public String getUseDate() {
        return useDate;
    }

    public void setUseTypeDesc(String useTypeDesc) {
        this.useTypeDesc = useTypeDesc;
    }

    public String getUseTypeDesc() {
        return useTypeDesc;
    }

    public void setVilidityDate(String vilidityDate) {
        this.vilidityDate = vilidityDate;
    }

    public String getVilidityDate() {
        return vilidityDate;
    }

    /**
     * Lowercase-c accessor pair for couponState; getState and setState below work on the different
     * field state.
     */
    public void setcouponState(int couponState) {
        this.couponState = couponState;
    }

    public int getcouponState() {
        return couponState;
    }

    public void setcouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getcouponType() {
        return couponType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Boolean getter named after the JSON key; the value stays false when the key was absent.
     */
    public boolean iscoexistwithdk() {
        return iscoexistwithdk;
    }

    public void setIscoexistwithdk(boolean iscoexistwithdk) {
        this.iscoexistwithdk = iscoexistwithdk;
    }
}
