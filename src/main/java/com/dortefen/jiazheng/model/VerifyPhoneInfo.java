package com.dortefen.jiazheng.model;

import java.io.Serializable;

/**
 * What the phone check screen shows when an order is placed for another phone: its title, its
 * message and the phone to verify.
 */
public class VerifyPhoneInfo implements Serializable {
    private final String title;
    private final String message;
    private final String phone;

    public VerifyPhoneInfo(String title, String message, String phone) {
        this.title = title;
        this.message = message;
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPhone() {
        return phone;
    }
}
