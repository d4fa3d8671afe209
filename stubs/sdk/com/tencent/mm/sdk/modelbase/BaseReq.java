/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: a request that
 * the app hands to WeChat. Written from the app's callers; see IWXAPI for how it is answered.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** The command type, one of the ConstantsAPI values. */
    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}
