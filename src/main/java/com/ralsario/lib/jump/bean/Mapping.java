/*
 * Holds one immutable route entry that pairs a format string with an Activity class and an
 * ExtraType; match compares a candidate format against the stored one.
 */
package com.ralsario.lib.jump.bean;

import android.app.Activity;

import com.ralsario.lib.jump.ExtraType;

public class Mapping {
    private final String format;
    private final Class<? extends Activity> activty;
    private final ExtraType extraType;

    public Mapping(String format, Class<? extends Activity> activty, ExtraType extraType) {
        this.format = format;
        this.activty = activty;
        this.extraType = extraType;
    }

    public String getFormat() {
        return format;
    }

    public Class<? extends Activity> getActivty() {
        return activty;
    }

    public ExtraType getExtraType() {
        return extraType;
    }

    /**
     * 判断是否跟当前传入的format是否相等
     */
    public boolean match(String format){
        // Calls equals on the argument, so a null argument throws NullPointerException; the match
        // is exact and case-sensitive.
        return format.equals(this.format);
    }
}
