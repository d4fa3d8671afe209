package com.dortefen.commoncode.network;

public class RequestDispather {
    private Network dispatcher;

    /**
     * Does nothing while no Network is set, so a change made before then is lost.
     */
    public void setProxyEnabled(boolean enabled) {
        if (dispatcher != null) {
            dispatcher.setProxyEnabled(enabled);
        }
    }
}
