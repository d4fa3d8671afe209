/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves. Its members carry the
 * short names that the app's callers use. Receives the answer to a share.
 */
package com.tencent.tauth;

public interface IUiListener {
    /** The user cancelled. */
    void a();

    /** Done; the answer is a JSONObject. */
    void a(Object response);

    /** Failed. */
    void a(UiError error);
}
