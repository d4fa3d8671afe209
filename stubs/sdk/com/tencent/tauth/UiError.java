/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves. Its members carry the
 * short names that the app's callers use. Why a share failed.
 */
package com.tencent.tauth;

public class UiError {
    /** Error code. */
    public int a;
    /** Message. */
    public String b;
    /** Detail. */
    public String c;

    public UiError(int code, String message, String detail) {
        a = code;
        b = message;
        c = detail;
    }
}
