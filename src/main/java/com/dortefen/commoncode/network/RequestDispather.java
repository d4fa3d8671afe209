package com.dortefen.commoncode.network;

public class RequestDispather {
    private Network dispatcher;

    public RequestDispather(Network dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Forwards to the Network given at construction; does nothing if that was null.
     */
    public void setProxyEnabled(boolean enabled) {
        if (dispatcher != null) {
            dispatcher.setProxyEnabled(enabled);
        }
    }
}
