/*
 * Plain mutable holder of six string fields, each read through a getter and written through a
 * setter. Each setter stores its value as given and each getter returns it, with no validation or
 * conversion between fields.
 */
package com.ralsario.lib.jump.bean;

public class RalsarioJumpBean {

    /**
     * Every field starts null until its setter runs, so readers must handle null for any value
     * that was never set.
     */
    private String androidClass;
    private String androidPageClass;
    private String androidVersion;
    private String jumpPath;
    private String paramType;
    private String androidAnimatesFrom;

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getAndroidPageClass() {
        return androidPageClass;
    }

    public void setAndroidPageClass(String androidPageClass) {
        this.androidPageClass = androidPageClass;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    public void setJumpPath(String jumpPath) {
        this.jumpPath = jumpPath;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAndroidClass() {
        return androidClass;
    }

    public void setAndroidClass(String androidClass) {
        this.androidClass = androidClass;
    }

    public String getAndroidAnimatesFrom() {
        return androidAnimatesFrom;
    }

    public void setAndroidAnimatesFrom(String androidAnimatesFrom) {
        this.androidAnimatesFrom = androidAnimatesFrom;
    }
}
