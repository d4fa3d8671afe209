/*
 * Carries the settings of a nearby-info block: an int switch, a default text, a button's color,
 * text and URL, and an icon. Each field has a plain getter and setter with no parsing or checks.
 */
package com.dortefen.jiazheng.bean;

public class NearbyInfoBean {

    /**
     * The class gives this int no meaning of its own; it reads 0 until setNearinfoswitch is
     * called.
     */
    private int nearinfoswitch;
    private String nearinfodefaulttext;
    /**
     * Stored as whatever string is given; nothing here checks that it is a valid color.
     */
    private String nearinfobuttoncolor;
    private String nearinfobuttontext;
    /**
     * Stored as given; the class neither validates it as a URL nor rejects null.
     */
    private String nearinfobuttonurl;
    private String nearinfoicon;

    public int getNearinfoswitch() {
        return nearinfoswitch;
    }

    public void setNearinfoswitch(int nearinfoswitch) {
        this.nearinfoswitch = nearinfoswitch;
    }

    public String getNearinfodefaulttext() {
        return nearinfodefaulttext;
    }

    public void setNearinfodefaulttext(String nearinfodefaulttext) {
        this.nearinfodefaulttext = nearinfodefaulttext;
    }

    public String getNearinfobuttoncolor() {
        return nearinfobuttoncolor;
    }

    public void setNearinfobuttoncolor(String nearinfobuttoncolor) {
        this.nearinfobuttoncolor = nearinfobuttoncolor;
    }

    public String getNearinfobuttontext() {
        return nearinfobuttontext;
    }

    public void setNearinfobuttontext(String nearinfobuttontext) {
        this.nearinfobuttontext = nearinfobuttontext;
    }

    public String getNearinfobuttonurl() {
        return nearinfobuttonurl;
    }

    public void setNearinfobuttonurl(String nearinfobuttonurl) {
        this.nearinfobuttonurl = nearinfobuttonurl;
    }

    public String getNearinfoicon() {
        return nearinfoicon;
    }

    public void setNearinfoicon(String nearinfoicon) {
        this.nearinfoicon = nearinfoicon;
    }
}
