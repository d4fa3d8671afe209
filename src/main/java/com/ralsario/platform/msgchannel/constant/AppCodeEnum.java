/*
 * Lists the client apps, each with a unique int code and a label, so the code lookup finds at most
 * one constant.
 */
package com.ralsario.platform.msgchannel.constant;

/**
 * <p>说明: 客户端类型</p>
 */
public enum AppCodeEnum {
    /**主App*/
    MAIN_APP(101, "示例主App"),
    /**家政商家工作台（小时工）*/
    JZ_SJD(201, "家政商家端（小时工）"),
    /**保姆商家端*/
    JZ_BMD(202, "保姆商家端"),
    /**丽人商家端*/
    LR_SJD(301, "丽人商家端"),
    /**速运用户端*/
    SY_YHD(401, "速运用户端"),
    /**速运司机端*/
    SY_SJD(402, "速运司机端"),
    /**速运地推端*/
    SU_DT(403, "速运地推端"),
    /**C2C商家端*/
    C2C_SJD(501, "c2c商家端");

    private int appcode;
    private String description;

    AppCodeEnum(int appcode, String description) {
        this.appcode = appcode;
        this.description = description;
    }

    public int getAppcode() {
        return appcode;
    }

    /**
     * A constant is a single shared instance, so changing its code changes it everywhere and for
     * later lookups by code.
     */
    public void setAppcode(int appcode) {
        this.appcode = appcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Scans in declaration order and returns the first constant whose code matches. For example,
     * 202 gives JZ_BMD, while any unlisted code such as 0 gives null, which callers must check.
     */
    public static AppCodeEnum getAppByCode(int appCode) {
        for (AppCodeEnum app : AppCodeEnum.values()) {
            if(appCode == app.getAppcode()){
                return app;
            }
        }
        return null;
    }
}
