package com.dortefen.jiazheng.bean;

import java.io.Serializable;

/**
 * A service that the user booked before, shown on the home page to book again: the service's
 * logic id (key) and name (value), whether it is still offered (issupport, 0 not, with content
 * saying why), and where it leads.
 */
public class LastUsedBean implements BaseMenuBean, Serializable {
    private String uid;
    private int key;
    private String value;
    private int issupport;
    private String content;
    private String encryptkey;
    private String phone;
    private String jump;
    private String jumpurl;
    private String servicetypetitle;

    public String getUid() {
        return uid;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getIssupport() {
        return issupport;
    }

    public String getContent() {
        return content;
    }

    public String getEncryptkey() {
        return encryptkey;
    }

    public String getPhone() {
        return phone;
    }

    public String getJump() {
        return jump;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public String getServicetypetitle() {
        return servicetypetitle;
    }

    @Override
    public String getUrl() {
        return jumpurl;
    }
}
