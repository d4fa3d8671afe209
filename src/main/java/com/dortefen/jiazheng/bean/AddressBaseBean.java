package com.dortefen.jiazheng.bean;

/**
 * The rows an address list shows: its type ("addressItem" for the user's addresses, "addressPOI"
 * for places to choose from) and its content (the AddressBean list).
 */
public class AddressBaseBean {
    private String type;
    private Object content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
