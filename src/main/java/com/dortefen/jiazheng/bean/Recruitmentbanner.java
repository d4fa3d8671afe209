/*
 * Holds one banner's picture, jump target and name as three plain strings; the getters and setters
 * store and return them with no checks.
 */
package com.dortefen.jiazheng.bean;

public class Recruitmentbanner {

    private String fixedbannerpic;

    private String fixedjumpurl;

    private String fixedbannername;

    public String getFixedbannerpic() {
        return fixedbannerpic;
    }

    public void setFixedbannerpic(String fixedbannerpic) {
        this.fixedbannerpic = fixedbannerpic;
    }

    public String getFixedjumpurl() {
        return fixedjumpurl;
    }

    public void setFixedjumpurl(String fixedjumpurl) {
        this.fixedjumpurl = fixedjumpurl;
    }

    public String getFixedbannername() {
        return fixedbannername;
    }

    public void setFixedbannername(String fixedbannername) {
        this.fixedbannername = fixedbannername;
    }
}
