package com.dortefen.jiazheng.listener;

/**
 * Holds a page's pending work until a state it waits on is reached (an order's confirm waits on
 * its coupons): doWorks hands the listener the current state, so it can go on or wait; the
 * listener field starts null, and a null listener makes doWorks do nothing.
 */
public class ListenerManager {
    public static interface Listener {
        void run(boolean state);
    }

    private Listener listener = null;
    private boolean state;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void doWorks() {
        if (listener != null) {
            listener.run(state);
        }
    }
}
